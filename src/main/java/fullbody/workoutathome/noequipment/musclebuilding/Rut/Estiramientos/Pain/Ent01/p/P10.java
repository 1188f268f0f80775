/*
 * Shows the rest countdown before the exercise that PainEnt01 stores in its 10 fields, with its
 * name, gif and a detail link, and counts down PainEnt01.timePause seconds on a progress bar and a
 * seconds label. The pause, info and arrow buttons and onPause share two flags, isPaused and
 * isCanceled, and every running timer checks them on each tick and calls cancel() once either is
 * set. timeRemaining holds the last ticked value, so continuar can start a fresh timer from where
 * the countdown stopped. When a countdown finishes, or the right arrow is tapped, the screen is
 * replaced with M10; the left arrow goes to M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.timer.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from PainEnt01.timePause; it sets the first timer's length
     * and divides every progress calculation.
     */
    private int duration;
    private boolean isPaused = false; // Flag para verificar si se ha pausado el temporizador
    private boolean isCanceled = false; // Flag para verificar si se ha cancelado el temporizador
    private long timeRemaining = 0; // Guardar el tiempo restante del temporizador

    /**
     * ejercicio0Name is the preceding exercise's name, spoken when going back; the other four
     * describe the upcoming exercise and are filled from PainEnt01 statics in onCreateView.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Index 09 is the exercise before this pause and index 10 the one after it, matching the
        // screens the left and right arrows open.
        ejercicio0Name = PainEnt01.ejercicio09;
        ejercicioName = PainEnt01.ejercicio10;
        ejercicioDesc = PainEnt01.desc10;
        ejercicioGif = PainEnt01.gif10;
        ejercicioVideo = PainEnt01.video10;


        TextView items = root.findViewById(R.id.titulo);
        items.setText(ejercicioName);

        // Cargar el GIF en el GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the view; onStart, onStop, onPause and the buttons then
        // start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks position ejer10 in the shared pause layout; SRC_IN tints only the icon's opaque
        // shape dark red.
        ImageView imageView = root.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        params.height = 100;

        // Captured by the info listener below and passed to DetailActCls as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout fabview = root.findViewById(R.id.info);
        // Opening the detail screen stops the countdown through isPaused; only continuar starts a
        // timer again, so on return the count stays at timeRemaining.
        fabview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(PainEnt01.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the opposite side as its progress
        // falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example a timePause of "20" gives 20000 ms.
        long timerDuration = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        // Pause only sets the flag; the running timer sees it on its next 100 ms tick and cancels,
        // leaving timeRemaining at the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // voz defaults to true, so speech is on until the preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced so the running timer cancels on its
        // next tick instead of updating views of a screen that is gone.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, ejercicio09, before moving back to M9.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest announces the upcoming exercise and opens M10 at once.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        // Resumes by starting a new timer of timeRemaining ms rather than the original one; the
        // flags are cleared first so the new timer's ticks are not cancelled.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Usar el tiempo restante guardado
                // Unlike the first timer, this one's onFinish plays no whistle and speaks nothing;
                // it only loads M10.
                new CountDownTimer(remainingTime, 100) { // Intervalo de 100 milisegundos
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar los segundos restantes
                            // Remaining time as a percentage of the pause: with duration 20 and
                            // 5000 ms left, 5000 / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }

                    }

                    public void onFinish() {
                            loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, ticking every 100 ms for
        // duration seconds.
        new CountDownTimer(timerDuration, 100) { // Intervalo de 100 milisegundos
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar los segundos restantes
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }

            }

            public void onFinish() {

                    // pito, also defaulting to true, controls the whistle; the upcoming exercise's
                    // name is then spoken if voz is on.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    progressBar.setProgress(0);
                    loadFragment(new M10());

            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        // Restarts only the gif; after onPause the countdown stays stopped until continuar is
        // tapped.
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Setting isPaused makes any running timer cancel on its next tick once the fragment
        // leaves the foreground, so the rest does not run out in the background.
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main through the host activity's fragment manager;
        // getActivity() is dereferenced, so the fragment must still be attached, including when a
        // timer callback calls this.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
