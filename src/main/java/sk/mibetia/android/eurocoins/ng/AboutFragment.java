package sk.mibetia.android.eurocoins.ng;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import sk.mibetia.android.eurocoins.Messages;
import sk.mibetia.android.eurocoins.R;

public class AboutFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.about, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The built-in string is only a fallback shown when the package lookup throws; a
		// successful lookup replaces it with the manifest's versionName.
		String version = "1.1.83";
		try {
			PackageInfo packageInfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
			version = packageInfo.versionName;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		TextView appNameTextView = ((TextView)this.getActivity().findViewById(R.id.appNameTextView));
		appNameTextView.setText("EuroCoins " + "v" + version);
		
		TextView appAuthorTextView = ((TextView)this.getActivity().findViewById(R.id.appAuthorTextView));
		// The author label comes from Messages and is followed by a fixed name.
		appAuthorTextView.setText("" + Messages.get().getAuthor() + " " + "Jan Novak");
		
		TextView appAuthor2TextView = ((TextView)this.getActivity().findViewById(R.id.appAuthor2TextView));
		appAuthor2TextView.setText("" + "Designed and developed " + "" + "for Anna");
		
		ImageView aboutIconImage = ((ImageView)this.getActivity().findViewById(R.id.aboutIconImageView));
		aboutIconImage.setImageResource(R.drawable.eurocoins5128);
		
		TextView copyrightText = (TextView)this.getActivity().findViewById(R.id.copyrightTextView);
		// The "" prefix makes a null result from Messages show as the text "null" instead of
		// throwing.
		copyrightText.setText("" + Messages.get().getCopyright());

		TextView copyright2Text = (TextView)this.getActivity().findViewById(R.id.copyright2TextView);
		// The empty-string pieces add nothing; only the literal parts make up the shown notice.
		copyright2Text.setText("" + "" +
					"Copyright for " +
					"Netherlands 2014 series coins images, " +
					"Andorra and Lithuania" + " coins" + " and decripions " +
					"and commemorative coin France 2012, " +
					"Monaco 2012, Finland 2012, Luxembourg 2012 *(The Wedding), Matla 2012, " +
					"Italy 2012, " +
					"" + "commemorative coins of year " + "2013, 2014, 2015, 2016, 2017, 2018, 2019, 2020, 2021" + " images and descriptions: " +
					"European Union, http://eur-lex.europa.eu/." 
					);

		TextView copyright3Text = (TextView)this.getActivity().findViewById(R.id.copyright3TextView);
		copyright3Text.setText("" + "" +
			"Copyright for " +
			"commemorative coin " + "\"Ten years of euro cash\", Spain second edition images, " +
			"France 2014, Belgium 2014, Finland 2014, Malta 2014, Vatican 2014, Netherlands 2014 " +
			"" + "image and description: " +
			"European Union, 1995-2013." 
			);

		TextView copyright4Text = (TextView)this.getActivity().findViewById(R.id.copyright4TextView);
		copyright4Text.setText("" + "" +
			"Copyright for " +
			"commemorative coin " + "\"Ten years of euro cash\"" + " descriptions: " +
			"European Central Bank, Frankfurt am Main, Germany." 
			);
	}

}
