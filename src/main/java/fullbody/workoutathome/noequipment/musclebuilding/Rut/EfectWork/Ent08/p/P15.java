/*
 * Runs the rest countdown before the exercise whose title, GIF, description and video come from
 * Ent08Act's fields numbered 15, then replaces itself with M15 in content_main. A timer started in
 * onCreateView ticks every 100 ms, updating a seconds label and a progress bar; on finish it may
 * whistle and speak the exercise name, per the "pito" and "voz" preferences. Buttons pause,
 * resume, open details, go back to M14 or skip to M15. Every listener and timer shares isPaused
 * and isCanceled, which a running timer checks on each tick to cancel itself, and timeRemaining,
 * from which a resume starts a fresh timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed from Ent08Act.timePause; it also scales the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; it stays 0 until a first tick, so resuming
     * before any tick passes 0 to the new timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when going back to M14.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read once here, so later changes to Ent08Act's static fields do not reach
        // this fragment's labels or listeners.
        ejercicio0Name = Ent08Act.ejercicio14;
        ejercicioName = Ent08Act.ejercicio15;
        ejercicioDesc = Ent08Act.desc15;
        ejercicioGif = Ent08Act.gif15;
        ejercicioVideo = Ent08Act.video15;

        TextView textEjerc = root.findViewById(R.id.titulo);
        textEjerc.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the animated view, whose playback onStart, onStop and the
        // buttons then start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgEjer = root.findViewById(R.id.ejer15);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp, so its on-screen size varies with screen density.
        imgEjer.getLayoutParams().height = 100; //set imagen height

        // Final copies let the anonymous click listener below capture the values as they were at
        // view creation.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing before the detail screen opens makes the countdown cancel on its next
                // tick, so the rest does not run out unseen; the user resumes with the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // These default preferences hold the "voz" (speech) and "pito" (whistle) switches read by
        // the listeners and timers.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException and
        // the view is never built.
        duration = Integer.parseInt(Ent08Act.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains in the opposite direction as
        // progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // Example: a duration of 20 gives 20000 ms for the first countdown.
        long pauseMillis = duration * 1000;


        ImageView botonPausar = root.findViewById(R.id.pausa);
        botonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The running timer sees isPaused on its next tick and cancels; timeRemaining
                // keeps the value for the continue button.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true )){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text); }
            }
        });

        ImageView botonLeft = root.findViewById(R.id.left);
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the swap so this fragment's timer cancels on its next
                // tick instead of later finishing and loading M15 over the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true )){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text); }

                // Going back shows M14 in place of this rest screen, after the previous exercise's
                // name is spoken.
                M14 fragment14 = new M14();
                loadFragment(fragment14);
            }
        });

        ImageView botonRight = root.findViewById(R.id.right);
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping ahead cancels the countdown the same way and announces the upcoming
                // exercise before M15 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true )){
                    String text = ejercicioName;
                    ttsManager.initQueue(text); }

                M15 fragment15 = new M15();
                loadFragment(fragment15);

            }
        });


        ImageView botonContinuar = root.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true )){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text); }

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer resumes from the last ticked value, e.g. 7300 ms left after a
                // pause shows "7" and counts down from there.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the time left onto 0 to 100: with
                            // duration 20, 20000/200 = 100 at the start and 7300/200 = 36 later.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, a resumed one neither whistles nor speaks on
                        // finish; it only moves on to M15.
                        M15 fragment15 = new M15();
                        loadFragment(fragment15);
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, so the rest runs without any
        // button press.
        new CountDownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 4900 ms left shows as "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {

                // Both sound cues default to on when their preference has never been saved.
                if (sharedPref.getBoolean("pito", true )){
                    SoundPool.playWhistle(getContext()); }

                if (sharedPref.getBoolean("voz", true )){
                    String text = ejercicioName;
                    ttsManager.initQueue(text); }

                // The bar is cleared here because the last tick may have left it above zero.
                progressBar.setProgress(0);
                M15 fragment15 = new M15();
                loadFragment(fragment15);
            }
        }.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start restarts the GIF that onStop or the buttons stopped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marking the fragment paused makes the countdown stop whenever it leaves the foreground;
        // nothing clears the flag on return, so the user must press continue.
        isPaused=true;
    }


    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The replacement is not added to the back stack, so Back does not return to this rest
        // screen; getActivity() must be non-null, so call this only while attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
