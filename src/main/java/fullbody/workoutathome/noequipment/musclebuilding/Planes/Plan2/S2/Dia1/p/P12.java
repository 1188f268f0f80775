/*
 * Runs the rest countdown shown before the twelfth exercise of this workout day. The exercise
 * names, description, GIF and video are read from static fields on Dia01ActTime, and the fragment
 * counts down timePause seconds before replacing itself with M12. The click handlers and the
 * timers share the flags isPaused and isCanceled and the value timeRemaining. Any handler that
 * sets a flag makes the running timer cancel itself on its next tick, and Continue starts a new
 * timer from the last recorded remaining time. Voice prompts and the whistle depend on the "voz"
 * and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {
    /**
     * The name of the previous exercise, spoken when the user goes back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Paused or canceled makes every running timer stop on its next tick; Continue clears both
     * flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick while running; Continue restarts from this value.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static values are read once, when the view is created, so Dia01ActTime must
        // already hold them when this fragment is shown.
        ejercicio0Name = Dia01ActTime.ejercicio11;
        ejercicioName = Dia01ActTime.ejercicio12;
        ejercicioDesc = Dia01ActTime.desc12;
        ejercicioGif = Dia01ActTime.gif12;
        ejercicioVideo = Dia01ActTime.video12;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ImageView ejerIcon = view.findViewById(R.id.ejer12);
        ejerIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        int width = 100;
        // Layout params are in pixels, so the icon height is fixed at 100 px. The change takes
        // effect because the view has not been laid out yet.
        ejerIcon.getLayoutParams().height = width;

        // LLamada al video del ejercicio
        LinearLayout linear = view.findViewById(R.id.info);
        // Local copies that the anonymous listener captures for the detail screen extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It only resumes through
                // Continue, not when the user returns.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String af = Dia01ActTime.timePause;
        // timePause is taken as whole seconds; a non-numeric value throws NumberFormatException
        // while the view is being created.
        duration = Integer.parseInt(af);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned upside down, so as the value falls from 100 toward 0 it drains in the
        // reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication happens in int before widening to long; for example, 30 seconds gives
        // 30000 ms.
        long limitCount = duration * 1000;

        // Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice feedback defaults to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Botón lleva al fragment ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the countdown cancel on its next tick instead of
                // reaching onFinish and navigating a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerVoz = ejercicio0Name;
                    ttsManager.initQueue(ejerVoz);
                }
                loadFragment(new M11());
            }
        });

        // Botón lleva al fragment siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead announces the upcoming exercise and goes to the same fragment the
                // countdown would reach at its end.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerVoz = ejercicioName;
                    ttsManager.initQueue(ejerVoz);
                }
                loadFragment(new M12());
            }
        });

        // Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Método para reanudar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer has already cancelled itself on a tick after the pause, so a
                // new timer continues from the saved milliseconds.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress is a percentage of the full pause. With duration 30,
                            // 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish path moves to M12 without the whistle or voice prompt that
                        // the first timer gives.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(limitCount, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The seconds shown are truncated, so 2900 ms displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // timeRemaining keeps its value from the last running tick, which is where
                    // Continue resumes.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle is played only if the "pito" preference is on or has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerVoz = ejercicioName;
                    ttsManager.initQueue(ejerVoz);
                }
                // The bar is cleared before leaving, because ticks stop before the count reaches
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown waits for Continue.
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
        // Leaving the screen pauses the countdown through the shared flag, so the timer cancels
        // itself on its next tick.
        isPaused = true; // Detener el temporizador al pausar la actividad
    }


    public void loadFragment(Fragment fragment) {
        // The fragment is replaced in content_main without being added to the back stack, so Back
        // does not return to this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
