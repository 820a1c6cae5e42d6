package at.soltalor;

import android.content.Context;
import android.content.Intent;

import at.soltalor.model.Advert;

import java.io.Serializable;

/**
 * Subclass of CheckRobinCallActivity. The parent has no layout, bound views or extras to inject;
 * the advert a caller passes travels in the intent unread. Start it through intent().
 */
public final class CheckRobinCallActivity_
    extends CheckRobinCallActivity
{

    public static CheckRobinCallActivity_.IntentBuilder_ intent(Context context) {
        return new CheckRobinCallActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, CheckRobinCallActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public CheckRobinCallActivity_.IntentBuilder_ advert(Advert advert) {
            intent_.putExtra("myDateExtra", ((Serializable) advert));
            return this;
        }

    }

}
