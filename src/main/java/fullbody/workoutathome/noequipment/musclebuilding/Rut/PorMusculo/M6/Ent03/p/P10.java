/*
 * Shows the rest countdown before an exercise, previewing that exercise's name and animation and
 * offering a link to its details. The pause length comes from M6_3Activity.timePause, and the
 * exercise data from other static fields on M6_3Activity, all read when the view is built. When
 * the countdown ends, the fragment can whistle and speak the exercise name, then replaces itself
 * with M10 in content_main. The left and right arrows replace it with M9 or M10 instead. Pausing,
 * skipping and leaving only set the isPaused and isCanceled flags; a running timer reads them on
 * its next tick and cancels itself, and continue starts a new timer from the last remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.exercise.M9;

public class P10 extends Fragment {

    /**
     * Pause length in whole seconds; it also serves as the divisor that turns remaining
     * milliseconds into a progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the entry at index 09 and is spoken when going left; the other four
     * describe the entry at index 10 previewed here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Either flag makes the running timer cancel itself on its next tick, and only the continue
     * button clears them again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, which the continue button resumes from; it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entries 09 and 10 tie this pause to one position in the routine; P11 reads 10 and 11 the
        // same way.
        ejercicio0Name = M6_3Activity.ejercicio09;
        ejercicioName = M6_3Activity.ejercicio10;
        ejercicioDesc = M6_3Activity.desc10;
        ejercicioGif = M6_3Activity.gif10;
        ejercicioVideo = M6_3Activity.video10;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer10 icon in the shared layout by tinting it with color_rojo_dark and
        // setting its height to 100 raw pixels.
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown, and it resumes only through
                // continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textClase = view.findViewById(R.id.textPausa);
        textClase.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause holds an integer string,
        // so the static field must be set before this view is created.
        duration = Integer.parseInt(M6_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar half a turn, so its fill is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30-second pause gives 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so spoken prompts play unless the user has switched them
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNow = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioNow);
                }
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer stop at its next tick instead of
                // counting on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNow = ejercicio0Name;
                    ttsManager.initQueue(ejercicioNow);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNow = ejercicioName;
                    ttsManager.initQueue(ejercicioNow);
                }

                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining rather than the full length; for example, if 12400 ms
                // were left when paused, the new timer counts down from 12400.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNow = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioNow);
                }

                // The flags are cleared before start() so the new timer's own ticks are not
                // cancelled at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining percentage, since millis / (duration*10) equals
                            // millis*100 / (duration*1000); for example, with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this one goes straight to M10 without a
                        // whistle or a spoken name.
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // "pito" defaults to true, so the whistle sounds unless it has been turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNow = ejercicioName;
                    ttsManager.initQueue(ejercicioNow);
                }

                // Sets the bar to 0 explicitly, because the last tick can leave a small non-zero
                // value.
                progressBar.setProgress(0);
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped after onPause until continue is
        // pressed.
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
        // Leaving the screen stops the countdown at its next tick, and it does not restart by
        // itself when the fragment comes back.
        isPaused = true;
    }

    /**
     * Reaches the fragment manager through getActivity(), so it works only while this fragment is
     * still attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
