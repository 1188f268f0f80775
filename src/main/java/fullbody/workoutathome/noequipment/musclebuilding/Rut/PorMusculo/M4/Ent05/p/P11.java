/*
 * Runs the rest countdown for the exercise in M4_5Activity's "11" fields, counting down timePause
 * seconds before replacing itself with a new M11 in content_main. Every listener and both timers
 * share the fields isPaused, isCanceled and timeRemaining. A button sets a flag, and the live
 * timer cancels on the next tick that sees it. Continue restarts counting from the saved
 * milliseconds, the left arrow returns to M10 and the right arrow skips ahead to M11.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w.M11;

public class P11 extends Fragment {

    /**
     * Read once in onCreateView. ejercicio0Name is the "10" name, announced by the back arrow; the
     * rest belong to the "11" exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Either flag makes whichever timer is running cancel itself on its next tick. Only the arrows
     * set isCanceled, while pause, info and onPause set isPaused.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time in ms recorded by a running tick, which continuar uses as the new
     * start. It is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_5Activity.ejercicio10;
        ejercicioName = M4_5Activity.ejercicio11;
        ejercicioDesc = M4_5Activity.desc11;
        ejercicioGif = M4_5Activity.gif11;
        ejercicioVideo = M4_5Activity.video11;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks ejer11 as current by tinting it with the dark red color and fixing its height to
        // 100 pixels.
        final ImageView ejercicio = view.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final locals captured by the info listener, holding the values as they were when the
        // view was built.
        final String titulo0 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses both the GIF and the countdown before opening DetailActCls with the four
                // extras. When the user comes back, only the GIF restarts in onStart, and the
                // count waits for continuar.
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
        // Parses timePause as seconds. Text that is not a whole number throws
        // NumberFormatException here, before the view is returned.
        duration = Integer.parseInt(M4_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar around, so it drains from the opposite end as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "45" gives 45000 ms.
        long durationMillis = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        // Sets the flag and stops the GIF, then optionally speaks the pause phrase. The timer
        // itself stops on its next tick, within about 100 ms.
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
        // Setting both flags makes the live timer cancel without reaching onFinish, so it cannot
        // load a second fragment. It speaks the previous name and puts a new M10 in the container.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                final M10 exerciseFragment = new M10();
                loadFragment(exerciseFragment);
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        // Jumps to M11 before the count ends and speaks ejercicioName like the normal finish, but
        // with no whistle and no progress reset.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                final M11 exerciseFragment = new M11();
                loadFragment(exerciseFragment);
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and builds a new timer from timeRemaining; the earlier timer already
        // cancelled itself on seeing the flag. For example, pausing at 7300 ms left resumes
        // counting from 7300.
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
                        // The flags are tested on each tick because the buttons and onPause change
                        // them from outside. Once a flag is seen, the timer cancels and
                        // timeRemaining keeps its last value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Maps the remaining ms to 0 to 100: l / (duration*10) is l*100 /
                            // (duration*1000). With duration 45, l=45000 gives 100 and l=9000
                            // gives 20.
                            int da = (int) (l / (duration * 10));
                            progressBar.setProgress(da);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // After a resume, the finish only swaps in M11, with no whistle, no spoken
                        // name and no progress reset.
                        final M11 exerciseFragment = new M11();
                        loadFragment(exerciseFragment);
                    }
                }.start();
            }
        });

        // The first countdown starts when the view is created and ticks every 100 ms for the whole
        // pause.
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

                // The whistle and the voice both play unless "pito" or "voz" has been stored as
                // false, since each defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                final M11 exerciseFragment = new M11();
                loadFragment(exerciseFragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown halted by onPause still needs continuar.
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
        // Any pause of the fragment also halts the countdown through the shared flag.
        isPaused = true; // Set the isPaused flag to true
    }

    /**
     * Swaps the given fragment into content_main in place of this one. It requires the fragment to
     * be attached so that getActivity() is not null.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
