/*
 * Runs the rest countdown for the exercise held in M4_5Activity's "10" static fields: it shows
 * that exercise's title and GIF, counts down timePause seconds, then replaces itself with a new
 * M10 in content_main. The fields isPaused, isCanceled and timeRemaining are shared by every
 * button listener and both timer callbacks. Buttons only set flags, and the running timer cancels
 * itself on its next tick when it sees one. Continue starts a fresh timer from timeRemaining, and
 * the left and right arrows jump at once to M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.M9;

public class P10 extends Fragment {

    /**
     * Filled in onCreateView. ejercicio0Name holds the "09" name, which is spoken when going back;
     * the other four describe the "10" exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * If either flag is true, the running timer cancels itself on its next tick. isCanceled is set
     * only by the arrow buttons, while isPaused is also set by pause, info and onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick handled while running, and the value continuar resumes
     * from. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_5Activity.ejercicio09;
        ejercicioName = M4_5Activity.ejercicio10;
        ejercicioDesc = M4_5Activity.desc10;
        ejercicioGif = M4_5Activity.gif10;
        ejercicioVideo = M4_5Activity.video10;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer10 marker in the layout by tinting it and setting its height to 100
        // pixels.
        final ImageView ejercicio = view.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final copies for the anonymous info listener, holding the values as they were read here.
        final String titulo0 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown as well as the GIF. After
                // returning, the user resumes with continuar, since onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                final Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo0);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        final TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a count of seconds stored as text. A non-numeric value makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(M4_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30000 ms.
        long durationMillis = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag and stops the GIF. The timer stops itself on its next tick,
        // about 100 ms later, and timeRemaining keeps the last value it recorded.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        // Both flags make the running timer cancel on its next tick, so it does not also call
        // loadFragment after this fragment is replaced. The voice names ejercicio0Name, then a new
        // M9 takes the container.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                final M9 exerciseFragment = new M9();
                loadFragment(exerciseFragment);
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M10. It announces ejercicioName as the
        // normal finish does, but plays no whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                final M10 exerciseFragment = new M10();
                loadFragment(exerciseFragment);
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer from timeRemaining. For example,
        // if the pause came at 12400 ms left, the new timer counts down from 12400.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long l) {
                        // The flags are checked on every tick because they are set from outside
                        // the timer. The first tick that sees one cancels the timer and leaves
                        // timeRemaining unchanged.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Gives the remaining time as a percentage of the full pause, since l
                            // / (duration*10) equals l*100 / (duration*1000). With duration 30,
                            // l=30000 gives 100 and l=15000 gives 50.
                            int da = (int) (l / (duration * 10));
                            progressBar.setProgress(da);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // The resumed finish goes to M10 without the whistle, the voice or the
                        // progress reset that the first timer's onFinish performs.
                        final M10 exerciseFragment = new M10();
                        loadFragment(exerciseFragment);
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created and ticks every 100 ms over the full pause.
        new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int da = (int) (l / (duration * 10));
                    progressBar.setProgress(da);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle ("pito") and the spoken name ("voz") both default to on when the
                // preference has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                final M10 exerciseFragment = new M10();
                loadFragment(exerciseFragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until continuar is
        // tapped.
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
        // Leaving the screen pauses the countdown through the shared flag, as the pause button
        // does.
        isPaused = true; // Set the isPaused flag to true
    }
    
    /**
     * Replaces whatever fragment is in content_main. It uses getActivity(), so the fragment must
     * still be attached when it runs.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
