/*
 * Shows a timed pause before the exercise held in Hiit03Act's 03 fields, reading its name,
 * description, gif and video from static fields of Hiit03Act. It counts down Hiit03Act.timePause
 * seconds on a label and progress bar, then replaces itself with M3 in content_main. The timers
 * and click handlers share the isPaused, isCanceled and timeRemaining fields. Pausing sets a flag,
 * the running timer sees it on its next 100 ms tick and cancels itself, and play starts a fresh
 * timer from the stored timeRemaining. The arrow buttons leave at once for M2 or M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w.M3;

public class P3 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by play.
     * While it is true, every running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Set only by the arrow buttons just before navigating, and cleared by play. Each tick checks
     * it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; play resumes from this value. It stays
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // ejercicio0Name takes the 02 name, spoken when the left arrow goes back to M2. The other
        // four fields describe the 03 exercise shown here.
        ejercicio0Name = Hiit03Act.ejercicio02;
        ejercicioName = Hiit03Act.ejercicio03;
        ejercicioDesc = Hiit03Act.desc03;
        ejercicioGif = Hiit03Act.gif03;
        ejercicioVideo = Hiit03Act.video03;

        TextView tvTitulo = (TextView) v.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide only loads the gif source into the view; the animation is started and stopped
        // separately by the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3 = (ImageView) v.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is written in raw pixels on the layout params, so the ejer3 icon becomes 100
        // px tall as well as being tinted with color_rojo_dark.
        ejer3.getLayoutParams().height = 100;

        // These locals are captured by the anonymous listener below and keep the values read when
        // the view was created.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and onPause sets the same flag
                // as the fragment leaves the front. The countdown only continues if play is tapped
                // on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView tvPausa = (TextView) v.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds; a non-numeric value throws NumberFormatException
        // here, before the view is returned.
        duration = Integer.parseInt(Hiit03Act.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it drains in the opposite direction as its
        // progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is computed as an int and then widened to long; for example, 20 s gives
        // 20000 ms.
        long millis = duration*1000;

        final ImageView imageViewPause = (ImageView) v.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        isPaused = true;
                        // The "voz" preference defaults to true, so speech stays on unless it was
                        // switched off. The same check guards every announcement in this class.
                        if(sharedPref.getBoolean("voz", true)) {
                            String textToSpeak = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(textToSpeak);
                        }
                    }
                });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPaused = true;
                        // Setting both flags makes the live timer cancel itself on its next tick
                        // instead of running on to its onFinish, which would load M3 after this
                        // navigation.
                        isCanceled = true;
                        if(sharedPref.getBoolean("voz", true)) {
                            String textToSpeak = ejercicio0Name;
                            ttsManager.initQueue(textToSpeak);
                        }
                        // The left arrow goes back to M2 and announces the earlier exercise by
                        // name.
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPaused = true;
                        // The right arrow skips the rest of the pause and goes straight to M3,
                        // without the whistle that the first timer's onFinish plays.
                        isCanceled = true;
                        if(sharedPref.getBoolean("voz", true)) {
                            String textToSpeak = ejercicioName;
                            ttsManager.initQueue(textToSpeak);
                        }
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                });

        ImageView play = (ImageView) v.findViewById(R.id.continuar);
        play.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(sharedPref.getBoolean("voz", true)) {
                            String textToSpeak = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(textToSpeak);
                        }
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;

                        // The resumed timer starts from timeRemaining, not from the full duration.
                        // For example, if the pause was tapped with 7400 ms left, it resumes at
                        // 7400 and the label shows 7.
                        long remainingTime = timeRemaining;

                        // Each play tap creates a new timer that is not stored anywhere, so it can
                        // only be stopped through the shared flags.
                        new CountDownTimer(remainingTime, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    // The division truncates to whole seconds, so 9999 ms shows 9.
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Remaining ms divided by duration*10 gives the percentage of
                                    // the full pause left. With duration 20, 20000 ms gives 100
                                    // and 5000 ms gives 25.
                                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                                    timeRemaining = millisUntilFinished;
                                }else {
                                    cancel();
                                }
                            }

                            // Unlike the first timer's onFinish, this one plays no whistle and
                            // speaks nothing; it only moves on to M3.
                            public void onFinish() {
                                Fragment fragment = new M3();
                                loadFragment(fragment);
                            }
                        }.start();
                    }
                });

        // The first countdown starts as soon as the view is built, ticking every 100 ms over the
        // full pause.
        new CountDownTimer(millis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle is controlled by the "pito" preference, which defaults to true.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // The bar is emptied before the fragment is replaced.
                progressBar.setProgress(0);
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the gif whenever the fragment starts but leaves isPaused as it is, so a
        // paused countdown stays stopped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Call the superclass method first
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused here makes the timer cancel itself while the fragment is not in front,
        // for example when DetailActCls is open. The user resumes with play.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main and commits it. getActivity() must return an
     * activity, so this needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
