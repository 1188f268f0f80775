/*
 * Shows the fifth exercise of the Dia04 stretching routine with its animation and a countdown,
 * taking the title, text, media and the next exercise's name from static fields of Dia04. The
 * countdown started in onCreateView and any countdown restarted by continue share the isPaused,
 * isCanceled and timeRemaining fields. Buttons and lifecycle callbacks only flip the flags, and a
 * running countdown checks them on each tick and cancels itself. Continue then starts a fresh
 * countdown from the saved remaining time, and every screen change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.pause.StretchPauseFragment6;

/**
 * One timed exercise screen (fifth of Dia04). It counts down Dia04.timeSerie seconds, then
 * whistles, announces the next exercise and replaces itself with StretchPauseFragment6.
 */
public class M5 extends Fragment{

    /**
     * Shows the whole seconds left. It is assigned at the end of onCreateView, before the first
     * countdown starts, so the first tick finds it set.
     */
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    /**
     * Set by the info, pause and arrow buttons and by onPause; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons when leaving this screen, so the countdown left behind cancels
     * itself instead of reaching onCountdownFinish later.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is the length continue gives its new
     * countdown. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Exercise length in seconds. It sets the first countdown's length and scales the progress
     * bar.
     */
    private int duration;
    private GifImageView gifImageView;


    public M5() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        // These static fields of Dia04 must already be filled when the view is created.
        ejercicio = Dia04.ejercicio05;

        desc = Dia04.desc05;
        gif = Dia04.gif05;
        video = Dia04.video05;
        // The next exercise's name is used only in spoken cues, when going right or when the
        // countdown ends.
        ejercicioNext = Dia04.ejercicio06;

        TextView textViewTitulo = (TextView) view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);


        // Glide loads the gif source into the animated view; onStart and onStop then start and
        // stop the animation.
        Glide.with(M5.this)
                .load(gif)
                .into(gifImageView);

        ImageView imagen05 = (ImageView) view.findViewById(R.id.ejer5);
        imagen05.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen05.getLayoutParams();
        // The view has not been laid out yet, so the new height (in pixels) applies at its first
        // layout.
        params.height = 100;


        //Al pulsar el ícono de info nos lleva a la ventana de detalle (DetailActCls)
        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        LinearLayout iconInfo = (LinearLayout) view.findViewById(R.id.info);
        iconInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        // Pausing here stops the countdown while the detail screen is in front;
                        // the user resumes it with continue.
                        isPaused = true;
                        Intent startIntent = new Intent(getContext(), DetailActCls.class);
                        startIntent.putExtra("titulo", titleText);
                        startIntent.putExtra("desc", descText);
                        startIntent.putExtra("gif", gifUrl);
                        startIntent.putExtra("video", videoUrl);

                        startActivity(startIntent);
                    }
                });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number. The value must be above
        // zero, because the progress formula divides by duration times ten.
        duration = Integer.parseInt(Dia04.timeSerie);


        //Botón CONTINUAR / comenzar ejercicio
        final ImageView iconContinue = (ImageView) view.findViewById(R.id.continuar);
        iconContinue.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // Resumes from the saved time, ticking every 100 ms. Example: paused at
                        // 12400 ms of a 30 s exercise, continue runs 12.4 s more and the bar
                        // restarts at 12400 / 300 = 41.
                        new CountDownTimer(timeRemaining, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    //if isPaused or isCanceled is true, cancel the countdown
                                    cancel();
                                } else {
                                    // update views to display the time remaining
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Time left in hundredths of the full duration. Example:
                                    // duration 30 and 15000 ms left give 15000 / 300 = 50, and
                                    // integer division drops any fraction.
                                    final int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            public void onFinish() {
                                //is stopped
                                onCountdownFinish();
                            }
                        }.start();
                        // The voz preference defaults to true, so cues are spoken unless the user
                        // turned them off.
                        if (sharedPref.getBoolean("voz", true) == true) {
                            String combined = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(combined);

                        }
                    }
                }
        );

        //Botón PAUSA
        final ImageView iconPause = (ImageView) view.findViewById(R.id.pausa);
        iconPause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        if (sharedPref.getBoolean("voz", true) == true) {
                            String combined = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(combined);
                        }
                        // the running countdown cancels itself on its next tick
                        isPaused = true;
                    }
                }
        );


        //Botón logo Izquierda
        final ImageView iconLeft = (ImageView) view.findViewById(R.id.left);
        iconLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both flags are set before the screen is replaced, so this screen's
                        // countdown cancels itself on its next tick instead of finishing behind
                        // the new fragment.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true) == true) {
                            String pausa = getResources().getString(R.string.pausa);
                            // The cue is the pause string followed directly by the exercise name,
                            // with no separator added here.
                            String combined = pausa + ejercicio;
                            ttsManager.initQueue(combined);
                        }
                        // Left goes to P5 and right to StretchPauseFragment6; the finish path also
                        // goes to StretchPauseFragment6.
                        loadFragment(new P5());

                    }
                }
        );

        //Botón logo Derecha
        final ImageView iconRight = (ImageView) view.findViewById(R.id.right);
        iconRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same as left, but the cue names the next exercise.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true) == true) {
                            String pausa = getResources().getString(R.string.pausa);
                            String combined = pausa + ejercicioNext;
                            ttsManager.initQueue(combined);
                        }
                        loadFragment(new StretchPauseFragment6());
                    }
                }
        );

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half around so the bar drains toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created before the countdown starts and before any button can be tapped, since every
        // spoken cue goes through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timeSerie "30" gives a 30000 ms countdown.
        int milis = duration * 1000;

        // The first countdown starts as soon as the view is built, without waiting for continue.
        new CountDownTimer(milis, 100) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    //if isPaused or isCanceled is true, cancel the countdown
                    cancel();
                } else {
                    // update views to display the time remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each unpaused tick, so continue picks up where the countdown
                    // stopped; a paused tick leaves it unchanged.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                //is stopped
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    //Gettar el gif dependiendo el ciclo de vida del fragment (no se vea en el fondo)
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation when the fragment becomes visible again, for example after the
        // detail screen closes; the countdown stays paused until continue.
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

        // Any loss of the foreground pauses the countdown through the shared flag, while
        // timeRemaining keeps the time left for continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Cleared here because the last tick runs while some time is still left, which can leave
        // the bar above zero.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true) == true) {
            // The whistle plays only when the pito preference is on, which is its default.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true) == true) {
            String pausa = getResources().getString(R.string.pausa);
            String combined = pausa + ejercicioNext;
            ttsManager.initQueue(combined);
        }
        loadFragment(new StretchPauseFragment6());

    }

    /**
     * Puts the given fragment into the activity's content_main container. The fragment must be
     * attached, because getActivity supplies the manager. The swap is not added to the back stack,
     * and commit schedules it rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
