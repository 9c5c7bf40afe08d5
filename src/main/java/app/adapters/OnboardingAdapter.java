/*
 * Supplies a ViewPager with onboarding slides built from three parallel arrays, giving each page
 * an image, a description and a title. The page count comes from titles, so the other two arrays
 * need at least as many entries, or instantiateItem goes out of bounds. Each page is inflated when
 * requested, added to the container and returned as its own key, and destroyItem removes it again.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.hallocall.R;

public class OnboardingAdapter extends PagerAdapter {

    public int[] imageResIds = new int[]{
            R.mipmap.onboarding_1,
            R.mipmap.onboarding_2,
            R.mipmap.onboarding_3,
            R.mipmap.onboarding_4,
            R.mipmap.onboarding_5,
            R.mipmap.onboarding_6


    };
    public String[] descriptions = new String[]{
            "Call anywhere in the world for free.",
            "HD video calling to connect with your beloved ones",
            "Make high quality international calls at the best price",
            "Chat with your friends & family members on HalloCall",
            "Activate virtual number and route your calls",
            "Top Up any prepaid mobile number instantly using HalloCall."


    };
    public String[] titles = new String[]{
            "Free App to App Calls",
            "Video Calls",
            "International Calls",
            "Chat",
            "Virtual Number",
            "Mobile Top-Up"

    };
    Context context;
    LayoutInflater inflater;

    public OnboardingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, so an identity comparison is enough. The cast requires the
        // root of slide_layout to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is looked up on every call and kept in the field.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.slide_layout, container, false);
        ImageView img = itemView.findViewById(R.id.iv_image_icon);
        TextView desc = itemView.findViewById(R.id.tv_description);
        TextView title = itemView.findViewById(R.id.title_message);
        img.setImageResource(imageResIds[position]);
        desc.setText(descriptions[position]);
        title.setText(titles[position]);
        // PagerAdapter leaves adding the page to the container to this method.
        container.addView(itemView);
        return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same LinearLayout cast as in isViewFromObject applies here.
        container.removeView((LinearLayout) object);
    }
}
