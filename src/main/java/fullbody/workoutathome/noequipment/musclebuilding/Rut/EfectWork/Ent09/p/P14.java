/*
 * Shows a rest countdown before the exercise whose name, description, gif and video come from
 * Ent09Act's 14-suffixed static fields, then replaces itself with a new M14. Everything is set up
 * in onCreateView: the pause length from Ent09Act.timePause drives a countdown that redraws the
 * seconds label and progress bar every 100 ms, and the info, pause, left, right and continue
 * buttons are wired to it. The buttons and lifecycle callbacks only flip isPaused or isCanceled;
 * the timer's next tick sees the flag, cancels itself and leaves its last reading in
 * timeRemaining. Continue builds a new countdown from that value, and left or right load M13 or
 * M14 directly through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M14;

public class P14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Ent09Act.timePause. It sets the first timer's length and divides
     * the remaining time for the bar, so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicioName;
    /**
     * Name spoken before going back to M13; it is taken from the 13-suffixed field.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Both countdowns read this and isCanceled on every tick and cancel themselves when either is
     * true. No other code path stops a timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right so the running timer stops itself while another fragment replaces
     * this one; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an unpaused tick, used as the length of the resumed
     * countdown. It is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
/////////////////////////////////titulo////////////////////////////////////////////

        ejercicio0Name = Ent09Act.ejercicio13;
        ejercicioName = Ent09Act.ejercicio14;
        ejercicioDesc = Ent09Act.desc14;
        ejercicioGif = Ent09Act.gif14;
        ejercicioVideo = Ent09Act.video14;
        // Final copies captured by the info listener's anonymous class.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v0 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        TextView reiniciar = v.findViewById(R.id.titulo);
        reiniciar.setText(ejercicioName);

////////////////////////////////////load gif begin/////////////////////////////////////
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView asynchronously from the ejercicioGif string.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
////////////////////////////////////load gif end/////////////////////////////////////

////////////////////////////////////highlight current exercise icon begin/////////////////////////////////////
        ImageView img = v.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a raw height of 100 pixels on the current layout params, before the first layout
        // pass.
        img.getLayoutParams().height = 100;
////////////////////////////////////highlight current exercise icon end/////////////////////////////////////
        info.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v){
                        gifImageView.stopAnimation();
                        // Pausing here keeps the rest from running out while the detail activity
                        // is shown. onStart later restarts only the gif, not the timer.
                        isPaused = true;
                        Intent myIntent = new Intent(getContext(), DetailActCls.class);
                        myIntent.putExtra("titulo", titu);
                        myIntent.putExtra("desc", des);
                        myIntent.putExtra("gif", g);
                        myIntent.putExtra("video", v0);
                        startActivity(myIntent);
                    }
                }
        );
//////////////////////////////////////////PREPARATE///////////////////////////////////////
        TextView preparate = (TextView)v.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
//////////////////////////////////////////PREPARATE///////////////////////////////////////


/////////////////////////////grab preference begin///////////////////////////////////
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause holds a whole number written as digits.
        duration = Integer.parseInt(Ent09Act.timePause);
/////////////////////////////grab preference end///////////////////////////////////

/////////////////////////////progressbar timer begin/////////////////////////////////////////////////////////////////
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains from the opposite end as the value goes from 100
        // toward 0.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);
        // The voice prompts in this fragment all go through this TTSManager's initQueue and are
        // skipped when the "voz" preference is false; the default is true.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, e.g. duration 45 gives 45000.
        long durat = duration*1000;
/////////////////////////////////////timer////////////////////////////////////////////////
///////////////////////////click btn pause/////////////////////////////
        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v){
                        gifImageView.stopAnimation();
                        // The timer notices this on its next tick and cancels, keeping
                        // timeRemaining at its last value.
                        isPaused = true;
//pausar
                        if (sharedPref.getBoolean("voz", true)) {
                            String pause = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(pause);}

                    }
                }
        );
///////////////////////////click btn pause/////////////////////////////

///////////////////////////click btn left: previous exercise/////////////////////////////
        ImageView middle = v.findViewById(R.id.left);
        middle.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v){
                        // Setting both flags makes the live countdown cancel itself on its next
                        // tick rather than continue toward onFinish.
                        isPaused = true;
                        isCanceled = true;
//announce previous exercise
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_pounds = ejercicio0Name;
                            ttsManager.initQueue(sn_pounds);}
                        // Loads a new M13 into content_main in place of this fragment.
                        loadFragment(new M13());
                    }
                }
        );
///////////////////////////click btn left: previous exercise/////////////////////////////

///////////////////////////click btn right: skip to exercise/////////////////////////////
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v){
                        isPaused = true;
                        // The flags stop the current timer before a new M14 replaces this
                        // fragment.
                        isCanceled = true;
//announce exercise
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_pounds = ejercicioName;
                            ttsManager.initQueue(sn_pounds);}
                        loadFragment(new M14());
                    }
                }
        );
///////////////////////////click btn right: skip to exercise/////////////////////////////



///////////////////////////click btn continue/////////////////////////////
        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(
                new View.OnClickListener(){
                    // Continue clears both flags and starts a new countdown from timeRemaining;
                    // the old timer has already cancelled itself.
                    public void onClick(View v){
//continue
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_continue = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(sn_continue);}
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // Example: stopped with 9000 ms left of a 45-second rest, the new timer
                        // runs 9 s and the bar restarts at 9000 / 450 = 20.
                        long durationMillis = timeRemaining;
//////////////////////////////////////////////resume rest countdown begin///////////////////////////////////////////////////
                        new CountDownTimer(durationMillis, 100) {


                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The same check as the first timer, so this countdown can be
                                // paused or abandoned again.
                                if (isPaused || isCanceled) {
                                    cancel();
                                }else {
                                    int seconds = (int) (millisUntilFinished / 1000);
                                    int percentage = (int) ( millisUntilFinished / (duration*10));
                                    textView.setText(String.valueOf(seconds));
                                    progressBar.setProgress(percentage);
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Loads M14 directly: this path plays no whistle, speaks no name
                                // and does not zero the bar.
                                loadFragment(new M14());


                            }
                        }.start();
//////////////////////////////////////////////resume rest countdown end ///////////////////////////////////////////////////
                    }
                }
        );
///////////////////////////click btn continue/////////////////////////////


//////////////////////////////////////////////rest countdown begin///////////////////////////////////////////////////
        new CountDownTimer(durat, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                // Runs every 100 ms, so a pause or skip takes effect within about one tick.
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    int seconds = (int) (millisUntilFinished / 1000);
                    // Remaining time as a share of the whole rest: millis/(duration*10) equals
                    // millis*100/(duration*1000). With duration 45 and 22500 ms left, 22500/450
                    // gives 50.
                    int percentage = (int) ( millisUntilFinished / (duration*10));
                    textView.setText(String.valueOf(seconds));
                    progressBar.setProgress(percentage);
                    // Kept for the continue button to resume from.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
//pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Only when "pito" is true, which is the default for an unset key.
                    SoundPool.playWhistle(getContext());
                }
//announce exercise name
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise about to start, just before M14 is loaded.
                    String sn_pounds = ejercicioName;
                    ttsManager.initQueue(sn_pounds);}
                // Forces the bar to empty, since the final tick may have left a small value.
                progressBar.setProgress(0);
//when its finished go to fragment with timer
                loadFragment(new M14());


            }
        }.start();
//////////////////////////////////////////////rest countdown end ///////////////////////////////////////////////////
/////////////////////////////progressbar timer end/////////////////////////////////////////////////////////////////

        return v;}


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again; the countdown stays
        // stopped until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the animation stops here. The timer was already stopped by onPause, which runs
        // before onStop.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any move out of the foreground stops the countdown through this flag.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into content_main and commits. It needs getActivity() to be
     * non-null, so the fragment must still be attached when a click or timer calls it.
     */
    public void loadFragment(Fragment fragment) {
//hacer transacción entre mis fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
//cargar fragmento en contenedor
        transaction.replace(R.id.content_main, fragment );
//aplicar transacción
        transaction.commit();
    }
}
