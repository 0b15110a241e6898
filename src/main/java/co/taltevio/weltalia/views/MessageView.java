/*
 * A chat-style message bubble: a vertical LinearLayout inflated from message_view, holding a text
 * body, a footer and a media view inside a content container. setGravity chooses the side. It
 * tints both texts, installs a MessageBubbleDrawable background, and shifts the outer margins and
 * the container padding so the bubble is inset from one side and leaves room for the arrow on the
 * other. init installs margin layout params, which setGravity later reads back and edits. The
 * content, footer and media setters and their visibility toggles act independently of each other.
 */
package co.taltevio.weltalia.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.html.HtmlUtil;
import co.taltevio.weltalia.custom.views.MessageBubbleDrawable;
import co.taltevio.weltalia.custom.views.MessageBubbleDrawable.MessageBubbleGravity;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.resource.FilePresenter;

import io.reactivex.annotations.NonNull;

public class MessageView extends LinearLayout {

    @BindView(R.id.messageView)
    TextView messageView;
    @BindView(co.taltevio.weltalia.sirona.R.id.footerView)
    TextView footerView;
    @BindView(R.id.mediaView)
    PresenterImageView mediaView;
    @BindView(R.id.contentContainer)
    View contentContainer;

    private int horizontalPadding;
    private int horizontalMargin;
    private int positionInset;
    private int drawableArrowPadding;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // With this view as root, the layout's children are attached here. ButterKnife.bind must
        // follow before the fields are used, because the lines below read contentContainer.
        inflate(getContext(), R.layout.message_view, this);
        ButterKnife.bind(this);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setMinimumHeight((int) getResources().getDimension(R.dimen.message_bubble_minimum_height));

        // The container's right padding from the layout becomes the base padding for both sides.
        // setGravity always rebuilds the padding from this base plus the arrow padding, so calling
        // it repeatedly never accumulates padding.
        horizontalPadding = contentContainer.getPaddingRight();
        positionInset = (int) getResources().getDimension(R.dimen.message_bubble_inset);
        drawableArrowPadding = (int) getResources().getDimension(R.dimen.message_bubble_padding);
        horizontalMargin = (int) getResources().getDimension(R.dimen.message_bubble_margin);

        // Create margins for default looks
        MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        // setGravity casts getLayoutParams to MarginLayoutParams, so the params must still be of
        // that kind when it runs.
        setLayoutParams(layoutParams);
    }

    public void setGravity(MessageBubbleGravity messageBubbleGravity) {
        Drawable contentBackground = new MessageBubbleDrawable(getContext(), messageBubbleGravity);
        messageView.setTextColor(ContextCompat.getColor(getContext(), messageBubbleGravity.content()));
        footerView.setTextColor(ContextCompat.getColor(getContext(), messageBubbleGravity.footer()));

        int gravity;

        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();

        // For example, with a margin of 8, an inset of 40 and base padding p, a LEFT bubble gets
        // margins of 8 left and 48 right, and padding of p plus the arrow padding on the left. Any
        // other gravity mirrors this, with 48 on the left and the extra padding on the right. Top
        // and bottom margins and paddings are kept.
        if (messageBubbleGravity == MessageBubbleGravity.LEFT) {
            gravity = Gravity.LEFT;
            layoutParams.setMargins(horizontalMargin, layoutParams.topMargin, horizontalMargin + positionInset, layoutParams.bottomMargin);
            setLayoutParams(layoutParams);
            contentContainer.setPadding(horizontalPadding + drawableArrowPadding,
                    contentContainer.getPaddingTop(), horizontalPadding, contentContainer.getPaddingBottom());
        }
        else {
            gravity = Gravity.RIGHT;
            layoutParams.setMargins(horizontalMargin + positionInset, layoutParams.topMargin, horizontalMargin, layoutParams.bottomMargin);
            setLayoutParams(layoutParams);
            contentContainer.setPadding(horizontalPadding,
                    contentContainer.getPaddingTop(), horizontalPadding + drawableArrowPadding, contentContainer.getPaddingBottom());
        }

        // This calls LinearLayout's int overload, not this method again. It aligns the children to
        // the chosen side.
        setGravity(gravity);
        contentContainer.setBackground(contentBackground);
    }

    public void setFooterVisibility(boolean visible) {
        footerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMessageVisibility(boolean visible) {
        messageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMediaVisibility(boolean visible) {
        mediaView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setContent(String contentHtml) {
        // The body is parsed as HTML through HtmlUtil, whereas setFooter passes its string
        // unchanged, so any markup in a footer is shown literally.
        messageView.setText(HtmlUtil.fromHtml(contentHtml));
    }

    public void setFooter(String html) {
        footerView.setText(html);
    }

    public void setMedia(@NonNull FilePresenter presenter) {
        mediaView.setPresenter(presenter);
    }
}
