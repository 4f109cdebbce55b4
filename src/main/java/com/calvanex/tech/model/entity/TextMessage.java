/*
 * Wraps a TIMMessage made of text and face (emoticon) elements, built from a string, a saved
 * draft, an existing message, or an Editable from the input box. The Editable constructor and
 * getString are inverses: getString writes each face as its decimal index covered by an ImageSpan
 * of the scaled asset image, and the Editable constructor reads those digits back into a face
 * element, with the characters around them becoming text elements. showMessage renders the
 * elements through getString into a new TextView in the chat bubble, and getSummary flattens them
 * to a plain string.
 */
package com.calvanex.tech.model.entity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.calvanex.tech.ui.adapter.ChatAdapter;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TextMessage extends Message {

    /**
     * Adopts an existing message as is; showMessage and getSummary read its elements later.
     */
    public TextMessage(TIMMessage message){
        this.message = message;
    }

    /**
     * Builds a new message holding one text element with the given string.
     */
    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    /**
     * Copies every element of the draft, in order, into a fresh message, so faces and text stay as
     * they were saved.
     */
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        List<TIMElem> elems = draft.getElems();
        for (TIMElem elem : elems) {
            message.addElement(elem);
        }
    }

    /**
     * getSpans does not promise positional order, so the spans are copied and sorted by start
     * offset; the Editable constructor relies on this to emit text and faces left to right.
     * Offsets lie between zero and the text length, so the subtraction cannot overflow.
     */
    private List<ImageSpan> sortByIndex(final Editable editInput, ImageSpan[] spans) {
        List<ImageSpan> list = new ArrayList<>();
        for (ImageSpan span : spans) {
            list.add(span);
        }
        Collections.sort(list, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan o1, ImageSpan o2) {
                return editInput.getSpanStart(o1) - editInput.getSpanStart(o2);
            }
        });
        return list;
    }

    public TextMessage(Editable editInput) {
        message = new TIMMessage();

        ImageSpan[] imageSpans = editInput.getSpans(0, editInput.length(), ImageSpan.class);
        List<ImageSpan> spans = sortByIndex(editInput, imageSpans);
        // lastIndex marks the end of what is already turned into elements. Example: for "hi12yo"
        // with a span over 2..4, "hi" becomes text, 12 becomes a face, lastIndex moves to 4, and
        // "yo" is added after the loop. Empty input adds no elements.
        int lastIndex = 0;
        for (ImageSpan span : spans) {
            int start = editInput.getSpanStart(span);
            int end = editInput.getSpanEnd(span);
            // Only non-empty runs become text elements, so adjacent faces get no empty text
            // between them.
            if (lastIndex < start) {
                TIMTextElem textElem = new TIMTextElem();
                textElem.setText(editInput.subSequence(lastIndex, start).toString());
                message.addElement(textElem);
            }
            // The characters under an image span are the face's index written in decimal.
            TIMFaceElem faceElem = new TIMFaceElem();
            faceElem.setIndex(Integer.parseInt(editInput.subSequence(start, end).toString()));
            message.addElement(faceElem);
            lastIndex = end;
        }
        // The text after the last face becomes the trailing text element.
        if (lastIndex < editInput.length()) {
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(editInput.subSequence(lastIndex, editInput.length()).toString());
            message.addElement(textElem);
        }
    }

    @Override
    public void showMessage(ChatAdapter.ChatViewHolder viewHolder, Context context) {
        // Clears what a recycled holder showed before, because a new TextView is added on each
        // call.
        clearView(viewHolder);
        final TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(context.getResources().getColor(R.color.black_default));

        boolean hasText = false;
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); ++i) {
            elems.add(message.getElement(i));
            if (message.getElement(i).getType() == TIMElemType.Text) {
                hasText = true;
            }
        }
        SpannableStringBuilder string = getString(elems, context);
        // When no element is text, a single space is placed before the rendered faces.
        if (!hasText) {
            string.insert(0, " ");
        }
        text.setText(string);
        getBubbleView(viewHolder).addView(text);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // Text elements contribute their text and face elements their data bytes decoded as UTF-8,
        // or nothing when data is null; other element types are skipped.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            switch (elem.getType()) {
                case Text:
                    builder.append(((TIMTextElem)elem).getText());
                    break;
                case Face:
                    byte[] data = ((TIMFaceElem)elem).getData();
                    if (data != null) {
                        builder.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
            }
        }
        return builder.toString();
    }

    @Override
    public void save() {

    }

    /**
     * Counts the characters of the decimal form, including a minus sign: 7 gives 1, 123 gives 3,
     * -5 gives 2. getString uses it to size the span over the written index.
     */
    private static int getNumLength(int num) {
        String numStr = String.valueOf(num);
        return numStr.length();
    }

    /**
     * For a face it opens emoticon/<index>.gif from the assets, scales the bitmap by 2 on both
     * axes, appends the index digits and spans the image over exactly those digits. Example: index
     * 12 appends "12" and sets the span on start..start+2. If the asset cannot be opened, the
     * IOException is caught and that face adds nothing.
     */
    public static SpannableStringBuilder getString(List<TIMElem> elements, Context context) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();

                for (int i = 0; i < elements.size(); i++) {
                    TIMElem elem = elements.get(i);
                    TIMElemType type = elem.getType();
                    switch (type) {
                        case Text:
                            final TIMTextElem textElem = (TIMTextElem) elements.get(i);
                            spannable.append(textElem.getText());
                            break;
                        case Face:
                            final TIMFaceElem faceElem = (TIMFaceElem) elem;
                            // start is read before anything is appended, so the span begins at
                            // this face's digits.
                            int start = spannable.length();
                            try {
                                AssetManager assetManager = context.getAssets();
                                InputStream is = assetManager.open(String.format("emoticon/%d.gif", faceElem.getIndex()));
                                if (is != null) {
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    Matrix matrix = new Matrix();
                                    int bitmapWidth = bitmap.getWidth();
                                    int bitmapHeight = bitmap.getHeight();
                                    matrix.postScale(2, 2);
                                    Bitmap bitmapScale = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                                    ImageSpan imageSpan = new ImageSpan(context, bitmapScale, ImageSpan.ALIGN_BASELINE);
                                    spannable.append(String.valueOf(faceElem.getIndex()));
                                    spannable.setSpan(imageSpan, start, start + getNumLength(faceElem.getIndex()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    is.close();
                                }
                            } catch (IOException e) {

                            }
                            break;
                        default:
                            break;
                    }
                }
        return spannable;
    }
}
