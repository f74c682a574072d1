/*
 * Feeds the prayer list, where each item pairs a prayer with the entry that follows it. A row
 * shows the prayer's localized name, its start time and, as its end, the next entry's start time,
 * both as HH:mm. getView binds the texts through a view holder, then applyRowStyle styles the row
 * by whether MeccaSharedPreferences marks the prayer enabled. The fields currentData, nextData and
 * holder are shared by getView and applyRowStyle, so they only describe the row being bound at
 * that moment. isEnabled stops sunrise, sunset and the two first-of-day marker rows from taking
 * clicks.
 */
package com.eldevo.main.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevo.R;
import com.eldevo.data.PrayerData;
import com.eldevo.data.PrayerListItem;
import com.eldevo.data.PrayerTimesHelper$PrayerTypes;
import com.eldevo.util.Logger;
import com.eldevo.util.MathUtil;
import com.eldevo.util.MeccaSharedPreferences;

import java.util.ArrayList;

public class PrayerListAdapter
extends ArrayAdapter
{

	private LayoutInflater inflater = null;


	private ArrayList<PrayerListItem>  items      = null;

	/**
	 * Holder of the row currently being bound; every getView call reassigns it.
	 */
	private PrayerListAdapter$PrayerHolder holder = null;

	/**
	 * The prayer of the row being bound, and the entry after it, whose start is shown as the end
	 * time.
	 */
	private PrayerData currentData = null; 
	private PrayerData nextData = null;
	public boolean highlightEnabled = false;
	/**
	 * Asked for each styled row, to choose between the enabled and disabled look.
	 */
	MeccaSharedPreferences preferences = null;
	public PrayerListAdapter(Context context, ArrayList<PrayerListItem> values) {
		super(context, R.layout.all_prayer_list_item, values);
		preferences = new MeccaSharedPreferences(this.getContext());
		this.inflater = LayoutInflater.from(context);
		this.items = values;
	}
	
	
	@Override
	public Object getItem(int position) {
		// Delegates to getItemAt, so callers of the untyped ArrayAdapter API get the same
		// PrayerListItem.
		return getItemAt(position);
	}
	  @Override
	    public int getCount() 
	    {
		  // Counts the list given to the constructor, so it reflects that list's current size
		  // whenever the list view asks.
		  return items.size();
	    }


	  public final PrayerListItem getItemAt(int index) {
		    return items.get(index);
		  }
	  @Override
	    public long getItemId(int position)
	    {
		  // Every row reports id 0, so ids cannot tell rows apart; click handling has to use the
		  // position.
		  return 0;
	    }
	  
	  
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
	Logger.logBegin();
            currentData = items.get(position).getFirst();
            nextData = items.get(position).getSecond();
            // A row is inflated only when no recycled view is offered; its views are looked up
            // once and stored in the tag.
            if(null == convertView)
            {
            	 holder = new PrayerListAdapter$PrayerHolder(this);
                 convertView = inflater.inflate(R.layout.all_prayer_list_item, parent, false);
                 holder.titleView = (TextView) convertView.findViewById(R.id.prayerTextView);
                 holder.startView = (TextView) convertView.findViewById(R.id.prayerStartTextView);
                 holder.endView = (TextView) convertView.findViewById(R.id.prayerEndTextView);
                 
                 convertView.setTag(holder);
            }
            else
            {
                 // A recycled row carries the holder set when it was first inflated.
                 holder = (PrayerListAdapter$PrayerHolder) convertView.getTag();
            }
            // A recycled row may have shown another prayer, so the texts are set on every bind.
            holder.titleView.setText(currentData.getType().getLocalizedName(getContext()));
            String start = MathUtil.formatDate(currentData.getTimeMillis(), "HH:mm");
            // The end time is the next entry's start; for example, a prayer at 13:05 whose next
            // entry starts at 16:30 shows 13:05 as start and 16:30 as end.
            String end = MathUtil.formatDate(nextData.getTimeMillis(), "HH:mm");
            holder.startView.setText(getContext().getString(R.string.starts)+": "+start);

            holder.endView.setText(getContext().getString(R.string.ends)+": "+end);
            // Styling runs after the holder is set, because applyRowStyle colors the holder's text
            // views.
            applyRowStyle(convertView);
            return convertView;
    }
    
	// Highlights rows of enabled prayers; the first rows of today and tomorrow keep their style
	private void applyRowStyle(View convertView) {
        // Rows for the two first-of-day markers return before any styling, so they keep whatever
        // background and colors the view already had.
        if(currentData.getType()==PrayerTimesHelper$PrayerTypes.eFirstToday
        		|| currentData.getType() == PrayerTimesHelper$PrayerTypes.eFirstTomorrow)
        	return;
        RelativeLayout containerView = (RelativeLayout) convertView.findViewById(R.id.prayerListContainerLayout);
        ImageView boxImage = (ImageView) convertView.findViewById(R.id.prayerListboxImageView);
        // Padding is read before setBackgroundResource and restored afterwards, because setting a
        // background drawable can replace the view's padding with the drawable's own.
        int paddingBottom = containerView.getPaddingBottom();
        int paddingTop = containerView.getPaddingTop();
        int paddingRight = containerView.getPaddingRight();
        int paddingLeft = containerView.getPaddingLeft();
        // Enabled prayers get the enabled selector, a visible box image and white text. Other
        // prayers get the disabled selector and LightGrey text, and their image is set to GONE so
        // it takes no space.
        if(preferences.isPrayerEnabled(currentData.getType()))
		{
		    containerView.setBackgroundResource(R.drawable.prayers_list_row_selector_enabled);
		    boxImage.setVisibility(View.VISIBLE);
		    holder.titleView.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
		    holder.startView.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
		    holder.endView.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
		}
		else
		{
		    containerView.setBackgroundResource(R.drawable.prayers_list_row_selector_disabled);
		    boxImage.setVisibility(View.GONE);
		    holder.titleView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.LightGrey));
		    holder.startView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.LightGrey));
		    holder.endView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.LightGrey));
		}
		containerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	
	
	  @Override
	  public boolean isEnabled(int position) {
	    // For all other types, the parent's answer is kept.
	    boolean enabled = super.isEnabled(position);
	    PrayerListItem item = items.get(position);
	    PrayerTimesHelper$PrayerTypes type = item.getFirst().getType();
	    // Rows whose first entry is sunrise, sunset or one of the two first-of-day markers report
	    // disabled, so the list delivers no clicks for them.
	    if (type.equals(PrayerTimesHelper$PrayerTypes.eSunrise)
	    	|| type.equals(PrayerTimesHelper$PrayerTypes.eSunset) || type.equals(PrayerTimesHelper$PrayerTypes.eFirstToday) || type.equals(PrayerTimesHelper$PrayerTypes.eFirstTomorrow))
	      return false;
	    else
	      return enabled;
	  }
	  
}
