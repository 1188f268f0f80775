/*
 * Runs exercise 14 of the Dia19 routine with a countdown of Dia19.timeSerie seconds, a progress
 * bar, a GIF and optional spoken cues. onCreateView fills the exercise fields from Dia19, wires
 * the info, continue, pause and arrow buttons, and starts the first timer. isPaused and isCanceled
 * are shared by every timer and callback: a tick that finds either set cancels its timer, and
 * timeRemaining lets continue restart from the last live tick. On finish the whistle and voice cue
 * play and P15 replaces this fragment. The left arrow goes back to P14 and the right arrow jumps
 * to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its new timer from
     * this value, which is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Series length in whole seconds; it scales milliseconds into a percentage as duration * 10.
     */
    private int duration;
    /**
     * Copied from Dia19's exercise 14 fields. ejercicioNext holds exercise 15's name for the
     * forward announcement.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        TextView tableTitleTextView = rootView.findViewById(R.id.titulo);
        ejercicio = Dia19.ejercicio14;
        desc = Dia19.desc14;
        gif = Dia19.gif14;
        video = Dia19.video14;
        ejercicioNext = Dia19.ejercicio15;

        tableTitleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF is loaded once here; the lifecycle methods below only start and stop its
        // animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, fixed at the values read during view creation.
        String finalTitulo1 = ejercicio;
        String finalGif1 = gif;
        String finalVideo1 = video;
        String finalDesc1 = desc;

        // Highlights slot ejer14 with ic_tool_8 and a height of 100 pixels.
        ImageView imageView = rootView.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout imageContainer = rootView.findViewById(R.id.info);
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before the detail screen opens lets the timer cancel itself on its next
                // tick, so time does not run out while the user reads.
                isPaused = true;

                // Crear un nuevo Intent para la actividad DetailActCls usando la clase existente
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives these four extras under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", finalTitulo1);
                intent.putExtra("desc", finalDesc1);
                intent.putExtra("gif", finalGif1);
                intent.putExtra("video", finalVideo1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia19.timeSerie must parse as a decimal integer, or Integer.parseInt throws
        // NumberFormatException and the view is never created.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer el valor de isCanceled a false
                // A new timer covers only what was left; for example, pausing at 12400 ms resumes
                // with a 12400 ms countdown.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Solo si el temporizador no está pausado ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 20 the divisor is 200, so 5000 ms
                            // left gives progress 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only while running, so it always holds the point where the
                            // count was stopped.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Manejar el final del temporizador
                    }
                }.start();
                // The resume cue is spoken unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });
        ImageView pausaImageView = rootView.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The countdown stops on the timer's next tick; the GIF stops at once.
                isPaused = true;
            }
        });

        ImageView flechaLeftImageView = rootView.findViewById(R.id.left);
        flechaLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags lets the old timer cancel itself on its next tick rather than
                // keep counting after the swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioSaltar = ejercicio;
                    // Announces the pausa text joined directly to this exercise's name.
                    ttsManager.initQueue(texto + ejercicioSaltar);
                }
                // Back goes to P14, the fragment that comes before this one.
                loadFragment(new P14());
            }
        });
        ImageView flechaRightImageView = rootView.findViewById(R.id.right);
        flechaRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioSaltar = ejercicioNext;
                    ttsManager.initQueue(texto + ejercicioSaltar);
                }
                // Forward skips ahead to P15, the same fragment a finished countdown loads.
                loadFragment(new P15());
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end as the count falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // Created after the listeners are set, which works because they reach ttsManager only on a
        // click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The full series in milliseconds: duration 20 gives 20000 ms with ticks every 100 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Solo si el temporizador no está pausado ni cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Manejar el final del temporizador
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación al iniciar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación al detener el fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación al pausar el fragmento
        gifImageView.stopAnimation();
        // Pausing here means the timer stops while the fragment is off screen; only continue
        // restarts it, since onStart resumes just the GIF.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick may have left a small value.
        progressBar.setProgress(0);
        // The whistle plays unless "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The pausa text joined to the next exercise's name announces the move to exercise 15.
            String texto = getResources().getString(R.string.pausa);
            String ejercicioSaltar = ejercicioNext;
            ttsManager.initQueue(texto + ejercicioSaltar);
        }
        loadFragment(new P15());
    }

    /**
     * Swaps the fragment in content_main without a back stack entry. It needs an attached
     * activity, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager y comenzar una transacción
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el fragmento actual por el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        transaction.commit();
    }
}
