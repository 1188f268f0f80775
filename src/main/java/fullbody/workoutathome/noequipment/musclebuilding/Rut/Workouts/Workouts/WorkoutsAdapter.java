/*
 * Drives a RecyclerView of workout rows whose data comes from DatosWorkouts. Each row uses the
 * EJERPRO or EJER list, depending on whether SharedPreferences holds a true flag for any of four
 * SubsActivity product ids. Each view holder forwards its taps to the adapter through
 * ItemClickListener, and onItemClick picks the matching Ent dialog, a DialogVideoRec, or
 * SubsActivity from the position and the same entitlement check. Interstitials are loaded into
 * mInterstitialAd as holders are created, shown by mostrarAnuncioInt after free routines, then
 * reloaded. DialogVideoRec keeps its own RewardedAd and opens a routine only from the reward
 * callback.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.Ent18Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Lists the workouts, picks free or subscriber data per row, and routes each click to a routine
 * dialog, a rewarded-video dialog, or the subscription screen.
 */
public class WorkoutsAdapter  extends RecyclerView.Adapter<WorkoutsAdapter.ViewHolder>  implements ItemClickListener{

    /**
     * Stays null until a load succeeds and is reset to null on failure, so mostrarAnuncioInt shows
     * nothing until an ad has arrived.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Fetched anew on every call, so each check reads the flags as they are stored now. Because
     * the four-way checks use ||, they stop at the first true flag and make between one and four
     * calls.
     */
    private SharedPreferences getPreferenceObject() {

        // Mode 0 is Context.MODE_PRIVATE. The file name must match the one the purchase flow
        // writes to, or every user reads as free.
        return getContext().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a user with nothing stored is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String productId){

        // The product id itself is the key, so the flags are named by the SubsActivity ids that
        // the checks pass in.
        return getPreferenceObject().getBoolean(productId, false);

    }

    /**
     * Reads the same file with the same default as getSubscribeItemValueFromPref. Purchases and
     * subscriptions therefore share one key space, and only the id passed in tells them apart.
     */
    public boolean getPurchaseItemValueFromPref(String productId){

        return getPreferenceObject().getBoolean(productId, false);

    }

    /**
     * Positions 0 to 8 are free and show an interstitial as well; 9 to 13 need a subscription or a
     * watched rewarded video; 14 to 17 need a subscription. The split follows the badges of
     * DatosWorkouts.EJER. Positions outside 0 to 17 do nothing.
     */
    public void onItemClick(View view, int position) {
        // A position maps to a routine offset by one. For example, position 0 opens Ent01Dialog,
        // position 9 opens Ent10Dialog and position 17 opens Ent18Dialog. The dialog objects
        // created here are not stored anywhere.
        switch (position)
        {
            case 0:
                // The dialog is created before the ad is shown, so the interstitial appears on top
                // of the opened routine.
                new Ent01Dialog(getContext());
                // Called without a check in the free cases, because mostrarAnuncioInt does its own
                // entitlement test and shows nothing to entitled users.
                mostrarAnuncioInt();
                break;
            case 1:
                new Ent02Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 2:
                new Ent03Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 3:
                new Ent04Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 4:
                new Ent05Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 5:
                new Ent06Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 6:
                new Ent07Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 7:
                new Ent08Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 8:
                new Ent09Dialog(getContext());
                mostrarAnuncioInt();
                break;
            // Trace for a user with all four flags false: position 9 creates
            // DialogVideoRec(context, 9). That dialog later opens Ent10Dialog only from its reward
            // callback.
            case 9:

                // This four-way entitlement check is repeated across the adapter; any new plan id
                // must be added at every copy or the screens will disagree.
                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Ent10Dialog(getContext());
                }else{
                    // The position is handed on so the dialog can title itself from EJER and pick
                    // the routine to open after the reward.
                    new DialogVideoRec(getContext(), 9);
                }
                break;
            case 10:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Ent11Dialog(getContext());
                }else{
                    new DialogVideoRec(getContext(), 10);
                }
                break;
            case 11:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Ent12Dialog(getContext());
                }else{
                    new DialogVideoRec(getContext(), 11);
                }
                break;
            case 12:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Ent13Dialog(getContext());
                }else{
                    new DialogVideoRec(getContext(), 12);
                }
                break;
            case 13:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Ent14Dialog(getContext());
                }else{
                    new DialogVideoRec(getContext(), 13);
                }
                break;
            // From here on there is no rewarded path, so a user without any flag is sent to
            // SubsActivity instead of a video dialog.
            case 14:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Ent15Dialog(getContext());
                }else{
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    // Uses the context field directly; it is the same object getContext returns.
                    context.startActivity(intent);
                }
                break;
            case 15:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Ent16Dialog(getContext());
                }else{
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;
            case 16:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Ent17Dialog(getContext());
                }else{
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;
            case 17:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Ent18Dialog(getContext());
                }else{
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;
        }


    }
    /**
     * Looks up the four row views once per holder, so binding only sets content. Taps are passed
     * to the listener it was given, which the adapter supplies as itself.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name;
        public TextView desc;
        public ImageView image;
        public ImageView premium;
        public ItemClickListener listener;

        /**
         * The findViewById results are cast without checks. list_item_work must therefore hold
         * views with these ids and types; a missing id leaves a field null, and binding would then
         * throw on it.
         */
        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            desc = (TextView) itemView.findViewById(R.id.desc);
            image = (ImageView) itemView.findViewById(R.id.image);
            premium = (ImageView) itemView.findViewById(R.id.premium);

            // The whole row is the click target, so a tap anywhere on it reaches onItemClick.
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return NO_POSITION (-1) during layout changes; the switch has
            // no case for it, so the click is ignored.
            listener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Returns the context given to the constructor. Preferences, dialogs, ad loads and ad display
     * all go through it.
     */
    public Context getContext() {

        return context;
    }

    /**
     * Final and set once. DialogVideoRec, being an inner class, also reads it directly when
     * showing the rewarded ad.
     */
    private  final Context context;

    /**
     * The context is cast to Activity when ads are shown, so it must be an Activity; it also
     * serves as the window owner for every dialog built here.
     */
    public WorkoutsAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getItemCount() {

        // The count comes from EJER alone, and bind may index EJERPRO, so both lists must be the
        // same size.
        return DatosWorkouts.EJER.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself when it lays out
        // the holder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_work, parent, false);

        // Runs for every view holder created, so initialization and the interstitial load below
        // repeat as rows are created, not once per adapter.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // A plain request with no extras, built fresh for each holder.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Each new load replaces mInterstitialAd when it completes; whichever callback arrives
        // last decides the stored ad.
        InterstitialAd.load(getContext(),getContext().getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failure here also clears an ad that an earlier holder's load had
                        // stored. One failed load can therefore leave no interstitial until
                        // another load succeeds.
                        mInterstitialAd = null;
                    }
                });

        // Passing the adapter as the ItemClickListener routes every row tap back to onItemClick
        // with that holder's position.
        return new WorkoutsAdapter.ViewHolder(view,this);
    }

    @Override
    public void onBindViewHolder(WorkoutsAdapter.ViewHolder holder, int position) {

        // The item is taken from one of two parallel lists indexed by the same position. For
        // example, a subscriber sees EJERPRO.get(12) at row 12, and anyone else sees EJER.get(12).
        DatosWorkouts datos;
        // Read for each bind, so a purchase shows up as soon as rows rebind, without rebuilding
        // the adapter.
        if( getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                getPurchaseItemValueFromPref(SubsActivity.proId)){

            datos = DatosWorkouts.EJERPRO.get(position);
        }
        else{
            datos = DatosWorkouts.EJER.get(position);
        }

        // The int cast makes Glide load by resource id rather than treat the value as a URL or
        // path.
        Glide.with(holder.itemView.getContext()).load(datos.getImage()).into(holder.image);
        // The premium badge image comes from the chosen item, so a subscriber's rows show whatever
        // badge EJERPRO holds for that position.
        Glide.with(holder.itemView.getContext()).load(datos.getPremium()).into(holder.premium);
        // Name and description come from the same item as both images, so a row never mixes data
        // from the two lists.
        holder.name.setText(datos.getNombre());
        holder.desc.setText(datos.getDesc());

    }

    /**
     * Shows an interstitial only to users without a subscription or purchase, and only if one has
     * loaded. The context must be an Activity or the cast throws.
     */
    private void mostrarAnuncioInt(){

        // The if branch is empty, so entitled users simply leave the method with no ad shown and
        // no reload started.
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                getPurchaseItemValueFromPref(SubsActivity.proId)){
        }
        else {

            if (mInterstitialAd != null) {
                mInterstitialAd.show((Activity) getContext());
                // Cleared right after show. A second tap before the next load finishes finds null
                // and shows nothing instead of trying the spent ad again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getContext().getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }

        }

    }

    /**
     * Bottom-sheet style dialog for the routines with the video badge (positions 9 to 13) that
     * offers either a rewarded video or the subscription screen.
     */
    private class DialogVideoRec {
        /**
         * Each dialog instance holds its own ad. It is null until its load completes, and null
         * again right after each show.
         */
        private RewardedAd mRewardedAd;
        /**
         * The same unit id is used for every rewarded load this dialog makes.
         */
        private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

        /**
         * Row position of the routine that the reward opens.
         */
        private final int position;

        /**
         * Builds, wires and shows the dialog in a single pass. onItemClick does not keep the
         * object, so it stays reachable only through the dialog's listeners and the ad callbacks.
         */
        public DialogVideoRec(Context context, int position){
            this.position = position;

            // Built on the context that onItemClick passed, which is the adapter's context.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout draw its own shape, so the default
            // dialog frame does not show behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);

            // Called after setContentView so the window spans the full width and fits its
            // content's height. Together with the BOTTOM gravity below, this pins the dialog to
            // the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Assigned on the window's attributes object, so the style's enter and exit animations
            // apply when the dialog shows and dismisses.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The empty completion callback means nothing waits for initialization; the rewarded
            // load below starts right away.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Loading starts when the dialog opens, so a tap made before the load finishes gets
            // the "not ready" toast.
            loadRewardedAd();

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            LinearLayout linear_premium = (LinearLayout) dialog.findViewById(R.id.linear_premium);
            LinearLayout linear_videoRec = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);

            TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);

            // The title always comes from EJER, matching the free list that non-subscribers see.
            // Only users without any flag reach this dialog.
            textTitle.setText(DatosWorkouts.EJER.get(position).getNombre());
            // The description is one shared string resource, so every routine offered here shows
            // the same text.
            textDesc.setText(R.string.Desc_workouts);

            linear_videoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Whether a video plays depends only on mRewardedAd at the moment of the tap.
                    showRewardedVideo();
                }
            });

            linear_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is not dismissed here, so it is still open behind SubsActivity
                    // when the user returns.
                    Intent cambio = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(cambio);
                }
            });

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not cancel a load that is still running; its callback can
                    // still set mRewardedAd afterwards.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

        /**
         * Sets mRewardedAd from the callback: the loaded ad on success, or null on failure. Every
         * call starts a new request regardless of any ad already held.
         */
        private void loadRewardedAd(){
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(getContext(),AD_UNIT_ID, adRequest,
                    new RewardedAdLoadCallback() {

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // The super call comes before clearing the field, so the base callback
                            // runs in either case.
                            super.onAdFailedToLoad(loadAdError);
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            mRewardedAd = rewardedAd;
                            // Each of these overrides only calls its super version, so they add no
                            // behaviour. The reward itself is handled by the listener passed to
                            // show.
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                        }
                    });
        }

        /**
         * Needs a loaded ad. Without one it shows a toast and changes nothing, so a later tap can
         * succeed once the load started in the constructor has completed.
         */
        private void showRewardedVideo(){
            if(mRewardedAd != null){
                // The routine opens only from the reward callback, so closing the video early grants
                // nothing.
                mRewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                        // Uses the same offset-by-one mapping as onItemClick. For example,
                        // position 11 opens Ent12Dialog; a position outside 9 to 13 opens nothing.
                        switch (position) {
                            case 9:
                                new Ent10Dialog(getContext());
                                break;
                            case 10:
                                new Ent11Dialog(getContext());
                                break;
                            case 11:
                                new Ent12Dialog(getContext());
                                break;
                            case 12:
                                new Ent13Dialog(getContext());
                                break;
                            case 13:
                                new Ent14Dialog(getContext());
                                break;
                        }

                    }
                });
                // Cleared as soon as show is called, before any reward arrives. A repeat tap then
                // cannot show the same ad twice, while the listener already passed to show still
                // fires on its own.
                mRewardedAd = null;
                // Starts the next load at once, so the same dialog can offer another video on a
                // later tap.
                loadRewardedAd();
            }else {
                // Fires whenever the load has not finished or has failed, since both cases leave
                // mRewardedAd null.
                Toast.makeText(getContext(), "Ads is not ready yet",Toast.LENGTH_SHORT).show();
            }
        }

    }

}
