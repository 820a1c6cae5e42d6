/*
 * Lists an advert's questions, each with the asker's name and the question text, followed by an
 * answer block credited to the seller. The seller passed to the constructor answers every
 * question, so the answerer name is the same on all rows. The answer block is shown only for
 * questions that have an answer.
 */
package at.soltalor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.soltalor.App;
import at.soltalor.R;
import at.soltalor.model.Question;
import at.soltalor.model.Seller;

import java.util.List;

public class FAArrayAdapter extends ArrayAdapter<Question> {
	private final Activity context;
	private List<Question> list;
	/**
	 * The one seller whose name labels every answer row.
	 */
	private Seller seller;

	public FAArrayAdapter(Activity context, List<Question> list, Seller seller) {    
		super(context, R.layout.arrayadapter_fa, list);
		this.context = context;
		this.list = list;
		this.seller = seller;
	}


	static class ViewHolder {
		protected TextView frage_wer;
		protected TextView frage_was;
		protected TextView frage_hairlineTop;
		protected TextView frage_hairlineBottom;
		
		protected TextView antwort_wer;
		protected TextView antwort_was;
		protected TextView antwort_hairlineTop;
		protected TextView antwort_hairlineBottom;
		
		protected LinearLayout cantwort;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.arrayadapter_fa, null);
			final ViewHolder viewHolder = new ViewHolder();
			
	
			viewHolder.frage_wer = (TextView) view.findViewById(R.id.frage_Wer);
			viewHolder.frage_was = (TextView) view.findViewById(R.id.frage_was);
			viewHolder.frage_hairlineTop = (TextView) view.findViewById(R.id.frage_hairlineTop);
			viewHolder.frage_hairlineBottom = (TextView) view.findViewById(R.id.frage_hairlineBottom);
			
			viewHolder.antwort_wer = (TextView) view.findViewById(R.id.antwort_Wer);
			viewHolder.antwort_was = (TextView) view.findViewById(R.id.antwort_was);
			viewHolder.antwort_hairlineTop = (TextView) view.findViewById(R.id.antwort_hairlineTop);
			viewHolder.antwort_hairlineBottom = (TextView) view.findViewById(R.id.antwort_hairlineBottom);
			
			viewHolder.cantwort = (LinearLayout) view.findViewById(R.id.cantwort);
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		// The asker's Facebook name is shown as is; without one, the question user passes through
		// App.mailTrim.
		if(list.get(position).getFacebookName() != null){
			 holder.frage_wer.setText(list.get(position).getFacebookName());
		} else {
			holder.frage_wer.setText(App.mailTrim(list.get(position).getQuestionUser()));
		}

		holder.frage_was.setText(list.get(position).getQuestion());
		
		
		// Depends only on the seller, so every row gets the same answerer; a Facebook name wins
		// over the e-mail trimmed by App.mailTrim.
		if(seller.getFacebookName() != null){
			holder.antwort_wer.setText(seller.getFacebookName());
		} else {
			holder.antwort_wer.setText(App.mailTrim(seller.getEmail()));
		}
		
		// A null answer hides the whole answer container with GONE. Both branches set the
		// visibility, so a recycled row is reset either way.
		if(list.get(position).getAnswer() != null){
			holder.antwort_was.setText(list.get(position).getAnswer());
			holder.cantwort.setVisibility(View.VISIBLE);
		} else {
			holder.cantwort.setVisibility(View.GONE);
		}
		
		return view;
	}

}
