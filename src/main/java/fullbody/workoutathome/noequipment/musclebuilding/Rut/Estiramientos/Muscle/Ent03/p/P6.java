/*
 * Runs the rest countdown shown before the exercise whose data M03Act keeps in its 06 fields, and
 * reads that exercise's name, description, GIF and video from static fields of M03Act.
 * onCreateView wires the buttons and starts a countdown of M03Act.timePause seconds. Each tick
 * updates the timer text, the progress bar and timeRemaining. The isPaused and isCanceled flags
 * are shared by the buttons and lifecycle callbacks, and when either is set the running timer
 * cancels itself on its next tick. The continue button starts a fresh timer from timeRemaining,
 * finishing or skipping replaces this fragment with M6, and the back button loads M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M6;

public class P6 extends androidx.fragment.app.Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from M03Act.timePause; it is also the base that scales
     * the progress bar to 0–100.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the info and pause buttons, by both navigation buttons and by onPause; only the
     * continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; it stays 0 until such a
     * tick has happened.
     */
    private long timeRemaining = 0;
    /**
     * Name of the preceding exercise, spoken when the back button leaves for M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are copied once, when the view is created, so later changes to these static
        // fields do not reach this screen until its view is built again.
        ejercicio0Name = M03Act.ejercicio05;
        ejercicioName = M03Act.ejercicio06;
        ejercicioDesc = M03Act.desc06;
        ejercicioGif = M03Act.gif06;
        ejercicioVideo = M03Act.video06;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imagePos = view.findViewById(R.id.ejer6);
        imagePos.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it dark red, and the layout height is set
        // to 100 pixels.
        imagePos.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagePos.getLayoutParams().height = 100;


        TextView pausa1 = view.findViewById(R.id.textPausa);
        pausa1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause holds a plain integer string.
        duration = Integer.parseInt(M03Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the falling progress value drain from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives a duration of 30 and a first timer of 30000 ms.
        long millisInFuture = duration * 1000;
        final String desc = ejercicioDesc;
        final String titu = ejercicioName;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Opening the detail screen sets isPaused, so the countdown is still stopped when the user
        // comes back; onStart restarts only the GIF, and the user must press continue.
        LinearLayout b1 = view.findViewById(R.id.info);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", desc);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        ImageView pauseButton =view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts play unless the "voz" preference is false, and every prompt on
                // this screen checks it.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView backward =view.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the first timer cancels
                // itself on its next tick instead of reaching onFinish and loading M6 over M5.
                isPaused = true;
                isCanceled =true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                M5 Timer = new M5();
                loadFragment(Timer);
            }
        });

        ImageView pos = view.findViewById(R.id.right);
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                M6 Timer = new M6();
                loadFragment(Timer);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local shadows the outer millisInFuture. Pausing with 12400 ms left restarts
                // a 12400 ms timer, not one of the full duration.
                long millisInFuture = timeRemaining; // Continue from where it was paused
                new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 0–100: with a duration of 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stop the timer if paused
                            cancel();
                        }
                    }

                    // Unlike the first timer, this one plays no whistle and speaks nothing before
                    // it loads M6.
                    @Override
                    public void onFinish() {
                        M6 Timer = new M6();
                        loadFragment(Timer);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop the timer if paused
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                M6 Timer = new M6();
                loadFragment(Timer);
            }

        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }
    /**
     * Setting isPaused halts the countdown whenever the fragment leaves the foreground, for
     * example when DetailActCls opens.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main container for the given one. This
     * fragment must still be attached, since getActivity() is dereferenced, and the transaction is
     * not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
