/*
 * Runs exercise 15, the last of the Dia19 routine, with the same countdown, GIF, progress bar and
 * voice cues as the earlier exercises. The shared flags isPaused and isCanceled stop whichever
 * timer is running on its next tick, and timeRemaining lets continue resume from the last live
 * tick. There is no ejercicioNext here: the right arrow is hidden, and the left arrow returns to
 * P15. On finish the timer text shows the end string, the GIF stops, the whistle and end cue play,
 * and MFinal replaces this fragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last value saved by a live tick; continue restarts from it, and it stays 0 until the first
     * tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per series from Dia19.timeSerie; duration * 10 turns remaining milliseconds into a
     * percentage.
     */
    private int duration;
    /**
     * Filled from Dia19's exercise 15 fields. No next name is kept because no exercise follows.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        TextView tableTitleTextView = rootView.findViewById(R.id.titulo);
        ejercicio = Dia19.ejercicio15;
        desc = Dia19.desc15;
        gif = Dia19.gif15;
        video = Dia19.video15;

        tableTitleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF source comes from Dia19.gif15; onStart, onStop and onPause control its
        // animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshot values for the info listener, read once during view creation.
        String finalTitulo1 = ejercicio;
        String finalGif1 = gif;
        String finalVideo1 = video;
        String finalDesc1 = desc;

        // Highlights slot ejer15 with ic_tool_8 at a height of 100 pixels.
        ImageView imageView = rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout imageContainer = rootView.findViewById(R.id.info);
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag lets the running timer cancel itself while DetailActCls is shown; after
                // returning, continue resumes from timeRemaining.
                isPaused = true;

                // Crear un nuevo Intent para la actividad DetailActCls usando la clase existente
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extras passed to DetailActCls under titulo, desc, gif and video.
                intent.putExtra("titulo", finalTitulo1);
                intent.putExtra("desc", finalDesc1);
                intent.putExtra("gif", finalGif1);
                intent.putExtra("video", finalVideo1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt rejects anything but a decimal integer, so Dia19.timeSerie must hold
        // whole seconds.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer el valor de isCanceled a false
                // Starts a new timer for only the saved remainder, not the full series.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Solo si el temporizador no está pausado ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 9000 ms left shows progress
                            // 20.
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
                // The resume cue is spoken only while "voz" is not stored as false.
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
                // Stops the count on the next tick; timeRemaining keeps the point reached.
                isPaused = true;
            }
        });

        ImageView flechaLeftImageView = rootView.findViewById(R.id.left);
        flechaLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the timer on its next tick so it does not keep counting after
                // the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioSaltar = ejercicio;
                    // Speaks the pausa text followed directly by this exercise's name.
                    ttsManager.initQueue(texto + ejercicioSaltar);
                }
                // The only arrow on the last exercise leads back to P15.
                loadFragment(new P15());
            }
        });
        ImageView flechaRightImageView = rootView.findViewById(R.id.right);
        // Hidden because no exercise follows this one.
        flechaRightImageView.setVisibility(View.GONE);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar drain from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // The listeners reach ttsManager only on a click, so creating it after they are set works.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full series in milliseconds, e.g. 45 seconds gives 45000 ms with a tick every 100 ms.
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
        // A paused fragment keeps its timer stopped; onStart restarts only the GIF, so continue
        // must be pressed to resume.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Unlike the earlier exercises, the last one also shows the end text and stops the GIF
        // before leaving.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // The whistle plays unless "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the end string instead of a next exercise's name.
            String texto = getResources().getString(R.string.end);
            ttsManager.initQueue(texto);
        }
        // Cargar el nuevo fragmento
        loadFragment(new MFinal());
    }

    /**
     * Replaces content_main without a back stack entry, so Back does not return to this timer. The
     * fragment must still be attached, since getActivity() is dereferenced.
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
