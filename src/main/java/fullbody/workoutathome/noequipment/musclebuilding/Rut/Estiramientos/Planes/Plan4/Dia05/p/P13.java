/*
 * Works like P12, one step later: it shows the rest countdown before the exercise whose Dia05
 * fields end in 13, then replaces itself with M13. When a countdown ends or the right arrow is
 * pressed, it moves to M13; the left arrow goes back to M12. Listeners, lifecycle callbacks and
 * CountDownTimer instances share the isPaused and isCanceled flags, and each timer cancels itself
 * on the next tick after either flag is set. timeRemaining carries the last unpaused tick so the
 * continue button can start a new timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * ejercicio0Name comes from Dia05.ejercicio12 and is spoken when the left arrow returns to
     * M12.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by onTick; the continue button uses it as the length of the resumed countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The static fields are copied once, when the view is created.
        ejercicio0Name = Dia05.ejercicio12;
        ejercicioName = Dia05.ejercicio13;
        ejercicioDesc = Dia05.desc13;
        ejercicioGif = Dia05.gif13;
        ejercicioVideo = Dia05.video13;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView foto = root.findViewById(R.id.ejer13);
        foto.setImageResource(R.drawable.ic_ejercicios);
        // Marks exercise 13 in the progress row with a red tint and a 100-pixel height.
        foto.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        foto.getLayoutParams().height = 100;

        // These locals let the anonymous listener capture fixed values.
        String titu= ejercicioName ;
        String des= ejercicioDesc ;
        String g=ejercicioGif ;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown pauses while the details are shown; on its next tick the timer
                // sees the flag and cancels.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parses the rest length in seconds. A value that is not a number throws here, and zero
        // would make each tick divide by zero.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The 180° rotation reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised here so that every later initQueue call has an engine to use.
        ttsManager.init(getContext());
        // For example, a 20 s rest gives 20000 ms.
        long timeMilliSeconds = duration * 1000;
        ImageView icono = root.findViewById(R.id.pausa);
        icono.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer cancels on its next tick; the remaining time it stored before stays in
                // timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops instead of finishing later and
                // loading M13 over M12.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping ahead also stops the running countdown on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing the flags first keeps the new timer's first tick from cancelling it.
                isPaused = false;
                isCanceled = false;
                // Starts from what the last tick left, not from duration * 1000.
                long timeMilliSeconds = timeRemaining;
                new CountDownTimer(timeMilliSeconds, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 5000 ms left gives 5000 / 200 = 25 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown ends silently, without the whistle or the name
                        // announcement of the first timer.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });
        // Begins counting down as soon as the view exists.
        new CountDownTimer(timeMilliSeconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows truncated seconds, so 4999 ms displays as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // "pito" and "voz" both default to true when they are unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the bar, because the last tick may not have reached 0.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment is shown again, but the countdown waits for
        // continue.
        super.onStart();
        // Inicia la reproducción al inicio del Gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la reproducción del Gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // A paused fragment keeps isPaused set until the user presses continue.
        super.onPause();
        gifImageView.stopAnimation(); // detener la animación cuando el fragmento está pausado
        isPaused = true; // Establece la bandera isPaused en verdadero
    }

    /**
     * Replaces the current content of content_main with the given fragment; the fragment must
     * still be attached to an activity when this is called.
     */
    public void loadFragment(Fragment clase) {
        // cargamos el fragment enviado
        FragmentTransaction f = getActivity().getSupportFragmentManager().beginTransaction();
        f.replace(R.id.content_main, clase);
        f.commit();
    }


}
