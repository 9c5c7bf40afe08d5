/*
 * Backs a ListView with a list of strings, showing each one in the text1 view of
 * simple_list_item_2 and using its position as the item id.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.hallocall.R;

import java.util.ArrayList;

public class TextListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<String> items;

	public TextListAdapter(Context context, ArrayList<String> items) 
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int i) 
	{
		return items.get(i);
	}

	@Override
	public long getItemId(int i) 
	{
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		// A recycled view is reused. A new one is inflated without a parent, so layout params from
		// the layout root are not applied.
		if (view == null) 
		{
			view = ((LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.simple_list_item_2, null);
		}

		TextView tv1 = view.findViewById(R.id.text1);
		tv1.setText(items.get(position).toString());

		return view;
	}
}
