/*
 * Lays out a flat list of IntPair entries as a grid with three entries per list row. Tapping a
 * cell reports that entry's typeId through the MomTypeListener. getCount turns the entry count
 * into a row count, and getItem(row, index) maps a cell back to its flat index. getView binds each
 * of the three cells from that mapping and hides cells that fall past the end.
 */
package com.obverio.listview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.application.IntPair;
import com.obverio.callback.MomTypeListener;
import com.obverio.log.Logger;

import java.util.List;

public class MomTypeAdapter extends BaseAdapter {
		
	String TAG = "MomTypeAdapter";
    private LayoutInflater mInflater;	
    MomTypeListener mCallBack;
    /**
     * Flat list of IntPair entries, held by reference; it may be null, which the count and item
     * accessors treat as empty.
     */
    private List MomTypeList;	
	
	public MomTypeAdapter( Context context, MomTypeListener callBack, List MOM_TYPE_LIST) 
	{		
	    this.mInflater = LayoutInflater.from( context );
	    mCallBack = callBack;    
	    this.MomTypeList = MOM_TYPE_LIST;
	}
	
	public int getCount () 
	{
	   // Rounds up to whole rows of three: 7 entries give (7-1)/3+1 = 3 rows, 3 give 1, and 0 or
	   // null give 0.
	   return  ((MomTypeList == null) || (MomTypeList.size() == 0)) ? 0 : ( ( ( MomTypeList.size() - 1) / 3 ) + 1 );	    
	}

	public Object getItem (int position) 
	{
	    // Indexes the flat list directly, so a getView row position passed here names an entry,
	    // not a row.
	    return ((MomTypeList != null) && (MomTypeList.size() > position))? MomTypeList.get( position ) : null ;
	}
	
	public Object getItem( int row, int index ) 
	{
	    // Row 2, index 1 reads entry 7. Returns null once that index passes the end, which marks
	    // an empty cell.
	    return ((MomTypeList != null) && (MomTypeList.size() > (row * 3  + index)) )? MomTypeList.get( row * 3  + index ) : null ;
	}
	
	public long getItemId (int position) 
	{
	    return position;
	}
	
	@SuppressLint("InflateParams") 
	public View getView (final int position, View convertView, ViewGroup parent) 
	{		
		MOM_TYPE_HOLDER holder = null;
		if (convertView == null) 
		{
		    convertView = this.mInflater.inflate( R.layout.mom_type_row_item, null );
		    holder = new MOM_TYPE_HOLDER();
		    
		    holder.momLayout1 = (LinearLayout) convertView.findViewById( R.id.mom_layout1_id );
		    holder.momTextView1 = (TextView) convertView.findViewById( R.id.mom_type_id1 );
		    
		    holder.momLayout2 = (LinearLayout) convertView.findViewById( R.id.mom_layout2_id );
		    holder.momTextView2 = (TextView) convertView.findViewById( R.id.mom_type_id2 );
		    
		    holder.momLayout3 = (LinearLayout) convertView.findViewById( R.id.mom_layout3_id );
		    holder.momTextView3 = (TextView) convertView.findViewById( R.id.mom_type_id3 );		    
		    
		    convertView.setTag( holder );
		} 
		else 
		{
		    holder = (MOM_TYPE_HOLDER) convertView.getTag();
		}
		
		// Each cell's listener is replaced on every bind, so a recycled row reports the entry it
		// now shows; the final locals let the listener capture that entry.
		final IntPair item1 = (IntPair) this.getItem(position, 0 );
		if ( item1 != null )
		{		
			holder.momLayout1.setVisibility( View.VISIBLE );
			holder.momTextView1.setBackgroundResource( item1.iconId );		
			holder.momTextView1.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) 
			{
				Logger.logDebug( TAG , "momTextView1" );						
				mCallBack.choseMomType( item1.typeId );										
			}}
		);
		}else
		{
			// INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
			holder.momLayout1.setVisibility( View.INVISIBLE );
		}		
		
		final IntPair item2 = (IntPair) this.getItem(position, 1 );
		if ( item2 != null )
		{		
			holder.momLayout2.setVisibility( View.VISIBLE );
			holder.momTextView2.setBackgroundResource( item2.iconId );		
			holder.momTextView2.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) 
			{
				Logger.logDebug( TAG , "momTextView2" );						
				mCallBack.choseMomType( item2.typeId );										
			}}
		);
		}else
		{
			holder.momLayout2.setVisibility( View.INVISIBLE );
		}
		
		// In a last row holding one or two entries, this third cell is always hidden.
		final IntPair item3 = (IntPair) this.getItem(position, 2 );
		if ( item3 != null )
		{		
			holder.momLayout3.setVisibility( View.VISIBLE );
			holder.momTextView3.setBackgroundResource( item3.iconId );		
			holder.momTextView3.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) 
			{
				Logger.logDebug( TAG , "momTextView3" );						
				mCallBack.choseMomType( item3.typeId );										
			}}
		);
		}else
		{
			holder.momLayout3.setVisibility( View.INVISIBLE );
		}		
		
	   return convertView;
	}// end getView
}
