/*
 * Static helper that binds a new SectionAdapter and a click listener to a section list view.
 */
package com.cyvotia.app504004.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.config.Section;

public final class Sections{

    /**
     * Replaced on each initSections call. find reads from whichever adapter was created last, so
     * initSections must have run first.
     */
    private static SectionAdapter adapter;

    public static final void initSections( Activity source, SectionOnClickListener listener ){

        ListView sectionList = (ListView)source.findViewById( R.id.section_list );

        initSections( source, sectionList, listener );
    }

    public static final void initSections( Activity source, ListView sectionList, SectionOnClickListener listener ){
        adapter = new SectionAdapter( source );

        sectionList.setAdapter( adapter );
        sectionList.setOnItemClickListener( listener );
    }

    public static final Section find( Activity source, int position ){
        return (Section) adapter.getItem( position );
    }
}
