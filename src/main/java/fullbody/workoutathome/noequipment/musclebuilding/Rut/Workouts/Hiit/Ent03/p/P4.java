/*
 * Shows a timed pause before the exercise held in Hiit03Act's 04 fields, taking its name,
 * description, gif and video from Hiit03Act statics. A countdown of Hiit03Act.timePause seconds
 * drives a label and progress bar, and at zero the fragment is replaced by M4 in content_main.
 * Handlers and timers coordinate only through the isPaused, isCanceled and timeRemaining fields. A
 * pause sets a flag that the running timer notices on its next 100 ms tick, and play builds a new
 * timer from the saved remaining time. The arrows jump immediately to M3 or M4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w.M4;

public class P4 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, either arrow or onPause, and reset only by play. Any timer ticking
     * while it is true cancels itself.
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
     * Raised only by the arrow buttons before they navigate, and lowered by play; every tick tests
     * it with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick, which play uses as its start
     * value. It is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // ejercicio0Name gets the 03 name, announced when the left arrow returns to M3. The
        // remaining fields describe the 04 exercise on this screen.
        ejercicio0Name = Hiit03Act.ejercicio03;
        ejercicioName = Hiit03Act.ejercicio04;
        ejercicioDesc = Hiit03Act.desc04;
        ejercicioGif = Hiit03Act.gif04;
        ejercicioVideo = Hiit03Act.video04;

        TextView tvTitulo = (TextView) v.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide puts the gif into the view, while starting and stopping the animation is left to
        // the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer4 = (ImageView) v.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The layout-param height is in pixels, so the ejer4 icon is set 100 px tall after being
        // tinted with color_rojo_dark.
        ejer4.getLayoutParams().height = 100;

        // These locals are copied for capture by the listener and hold the values read during view
        // creation.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and leaving the front through
                // onPause sets the same flag. Play must be tapped afterwards to continue.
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
        // timePause is read as whole seconds; a non-numeric value makes parseInt throw before the
        // view is returned.
        duration = Integer.parseInt(Hiit03Act.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it empties in the reverse direction as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int and is then widened to long; for example, 30 s gives
        // 30000 ms.
        long millis = duration*1000;

        final ImageView imageViewPause = (ImageView) v.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        isPaused = true;
                        // "voz" defaults to true, so announcements happen unless the preference
                        // was set false. Every spoken line in this class uses this check.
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
                        // With both flags set, the running timer cancels at its next tick rather
                        // than reaching onFinish and loading M4 after this navigation.
                        isCanceled = true;
                        if(sharedPref.getBoolean("voz", true)) {
                            String textToSpeak = ejercicio0Name;
                            ttsManager.initQueue(textToSpeak);
                        }
                        // The left arrow returns to M3 and speaks the preceding exercise's name.
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPaused = true;
                        // The right arrow leaves the pause early for M4 and skips the whistle that
                        // the first timer's onFinish would play.
                        isCanceled = true;
                        if(sharedPref.getBoolean("voz", true)) {
                            String textToSpeak = ejercicioName;
                            ttsManager.initQueue(textToSpeak);
                        }
                        Fragment fragment = new M4();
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

                        // The resumed timer continues from the saved remainder, not from the full
                        // pause. For example, pausing at 12300 ms resumes there and shows 12.
                        long remainingTime = timeRemaining;

                        // Play makes a new, unreferenced timer each time, which only the shared
                        // flags can stop.
                        new CountDownTimer(remainingTime, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    // Integer division drops the fraction, so 12300 ms displays
                                    // 12.
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Progress is remaining ms over duration*10, which is a
                                    // percentage of the whole pause. With duration 30, 30000 ms
                                    // gives 100 and 12300 ms gives 41.
                                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                                    timeRemaining = millisUntilFinished;
                                }else {
                                    cancel();
                                }
                            }

                            // This resumed timer's finish is silent, with no whistle or speech,
                            // and simply loads M4.
                            public void onFinish() {
                                Fragment fragment = new M4();
                                loadFragment(fragment);
                            }
                        }.start();
                    }
                });

        // The first countdown starts during view creation and covers the whole pause in 100 ms
        // ticks.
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
                // "pito" defaults to true and controls whether the whistle sounds.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // The bar is reset to empty before moving on.
                progressBar.setProgress(0);
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts on every start, but isPaused is not changed, so a stopped countdown
        // stays stopped.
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
        // The flag stops the countdown while the fragment is hidden, for example behind
        // DetailActCls; play resumes it.
        isPaused = true;
    }

    /**
     * Commits a replace of content_main with the given fragment. It needs getActivity() to be
     * non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
