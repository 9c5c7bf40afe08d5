/*
 * Binds each promotional message row from a cursor into an inflated list row, showing the message
 * text and colouring it by its read flag. newView inflates the row layout once per recycled view,
 * and bindView fills that row's title view from the cursor's current row each time it is shown.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.app.hallocall.R;

public class PromotionCursorAdapter extends CursorAdapter {

    public PromotionCursorAdapter(final Context context, final Cursor c, final int flags) {
        super(context, c, flags);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        final TextView promotion = view.findViewById(R.id.comment_title);
        // If the message contains the "&#10;" entity, those entities become real newlines and the
        // text is shown as plain text. Otherwise it is parsed as HTML.
        boolean isNewline = cursor.getString(cursor.getColumnIndexOrThrow("promotionalmessagemessage")).contains("&#10;");
        // The read flag is compared as text: only a case-insensitive "1" picks the translucent
        // black colour, while null or any other value gives the dark blue one.
        String markAsRead = cursor.getString(cursor.getColumnIndexOrThrow("promotionalmessageread"));
        String message = cursor.getString(cursor.getColumnIndexOrThrow("promotionalmessagemessage"));
        promotion.setText(isNewline ? message.replaceAll("&#10;", "\n") : Html.fromHtml(message));
        int colorRead = Color.parseColor((markAsRead != null && markAsRead.equalsIgnoreCase("1")) ? "#a5000000"
                : "#172c48");
        promotion.setTextColor(colorRead);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final LayoutInflater li = LayoutInflater.from(context);
        // Passing false for attachToRoot lets the list attach the row itself while the parent
        // still supplies the layout params.
        return li.inflate(R.layout.promotions, parent, false);
    }
}
