/*
 * Runs a countdown screen that comes before the exercise shown by M6. It reads that exercise's
 * data, and the name of the one before it, from static fields of M1_4Activity, then shows the
 * title and GIF and counts down the rest time parsed from M1_4Activity.timePause. A CountDownTimer
 * ticking every 100 ms updates the seconds label and progress bar, and cancels itself on its next
 * tick once a button or onPause sets isPaused or isCanceled. The continue button starts a new
 * timer from the saved timeRemaining. Finishing a timer or pressing the right arrow replaces this
 * fragment with M6, the left arrow goes to M5, and spoken prompts and the whistle follow the "voz"
 * and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M6;

public class P6 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause; every running timer checks it at
     * each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before navigating away, and cleared again by the continue
     * button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of whichever timer ran; the continue button restarts from
     * this value, and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, also used to scale the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow is used.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // M1_4Activity must have filled these static fields before this view is built; the 05
        // entries belong to the exercise before and the 06 entries to the one this screen leads
        // into.
        ejercicio0Name = M1_4Activity.ejercicio05;
        ejercicioName = M1_4Activity.ejercicio06;
        ejercicioDesc = M1_4Activity.desc06;
        ejercicioGif = M1_4Activity.gif06;
        ejercicioVideo = M1_4Activity.video06;
        TextView textTitulo = v.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);
        ImageView ejer1 = v.findViewById(R.id.ejer6);
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle and fills the view
        // asynchronously.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it entirely in the dark red color; the
        // height of 100 is in pixels.
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100;
        // Fixed copies captured by the anonymous info listener below.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoLinearLayout = v.findViewById(R.id.info);
        infoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown, so after returning the user
                // resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        // Inicializar sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timePause is not a plain integer string,
        // which aborts building the view.
        duration = Integer.parseInt(M1_4Activity.timePause); // en segundos
        progressBar = v.findViewById(R.id.progressBar);
        // Turned half a turn, so the fill shrinks toward the opposite side as progress drops from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30000 ms.
        long millisInFuture = duration * 1000;
        ImageView pauseImageView = v.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees the flag at its next tick, about 100 ms later at most,
                // and cancels itself; timeRemaining keeps the value from that last tick.
                isPaused = true;
                // Verificar si el sonido está activado antes de reproducirlo
                if (sharedPref.getBoolean("voz", true)) {
                    String txtcomenzar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtcomenzar);
                }
            }
        });
        ImageView leftImageView = v.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set first so the running timer cancels itself rather than
                // reaching onFinish and jumping to M6 after this navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtcomenzar = ejercicio0Name;
                    ttsManager.initQueue(txtcomenzar);
                }
                loadFragment(new M5());
            }
        });
        ImageView rightImageView = v.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtcomenzar = ejercicioName;
                    ttsManager.initQueue(txtcomenzar);
                }
                // Skips what is left of the countdown and goes straight to M6.
                loadFragment(new M6());
            }
        });
        ImageView continuarImageView = v.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txtcomenzar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtcomenzar);
                }
                gifImageView.startAnimation();
                // Clearing both flags before the new timer starts matters, since its first tick
                // would otherwise cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved time; this timer's finish goes to M6 without the
                // whistle or spoken name that the first timer's finish gives.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // duration * 10 is one percent of the rest time in ms, so with duration
                        // 30, 15000 ms left gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        // CountDownTimer para cuenta regresiva
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }
                // Actualizar el texto del TextView con la duración restante
                textView.setText(String.valueOf(millisUntilFinished / 1000)); // Dividir por 1000 para convertir a segundos
                // Actualizar la barra de progreso (100 = completo, 0 = vacío)
                int progress = (int) (millisUntilFinished / (duration * 10)); // Ajustar según la duración deseada
                progressBar.setProgress(progress);
                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                // Reproducir el sonido si está activado cuando el tiempo se agote
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String txtcomenzar = ejercicioName;
                    ttsManager.initQueue(txtcomenzar);
                }
                // Reiniciar la barra de progreso después de que se complete la duración
                progressBar.setProgress(0);
                // Replaces the container content, which needs this fragment still attached to its
                // activity when the time runs out.
                loadFragment(new M6());
            }
        }.start();
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until the continue
        // button is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        // Setting isPaused stops the countdown whenever the fragment leaves the foreground, for
        // example when DetailActCls opens over it.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Swaps the fragment shown in R.id.content_main of the host activity; getActivity() is null
     * when the fragment is not attached, so this needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
