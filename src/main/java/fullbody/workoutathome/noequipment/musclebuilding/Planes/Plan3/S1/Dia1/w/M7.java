/*
 * Presents the exercise stored in the 07 fields of Dia01ActTime with its gif, title and a
 * timeSerie-second countdown shown as seconds and as a reversed progress bar. Two kinds of
 * countdown exist: one started when the view is built, and one started on each press of continue
 * from the saved timeRemaining. Both stop themselves on the next tick once isPaused or isCanceled
 * is true, so pause, info and onPause only flip a flag. Left returns to P7 and right skips to P8
 * after raising both flags. A finished count whistles and announces ejercicio08 before loading P8,
 * depending on the pito and voz preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M7 extends Fragment {

    /**
     * The four exercise fields come from Dia01ActTime's 07 entries; the title labels the screen
     * and is spoken by the left button.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Once isPaused is true, each timer cancels itself on its next tick. It stays stopped until
     * the continue button sets the flag back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last remaining milliseconds written by an active tick, for example 8300 after a
     * pause with eight seconds shown; continue restarts from that value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //elementos del servicio-- titulo-desc-gif-video
        ejercicio = Dia01ActTime.ejercicio07;
        desc = Dia01ActTime.desc07;
        gif = Dia01ActTime.gif07;
        video = Dia01ActTime.video07;

        // ejercicio08 is spoken by the right button and by onCountdownFinish, both of which move
        // on to P8.
        ejercicioNext = Dia01ActTime.ejercicio08;

        TextView tituloElement = view.findViewById(R.id.titulo);
        tituloElement.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView ejer07 = view.findViewById(R.id.ejer7);
        ejer07.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer07.getLayoutParams();
        // Sets the ejer7 indicator's height to 100 pixels by editing its existing layout params,
        // after giving it the ic_tool_8 icon.
        params.height = 100; // Establece la altura deseada

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Detail view: pauses the count and the gif, then opens DetailActCls with the four
        // exercise values as extras.
        infoLayout.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be an integer string, or parseInt throws and the view is never returned.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        //Cargar y Timer personalizado
        ImageView pausa3 = view.findViewById(R.id.continuar);
        // Play clears both flags, starts a countdown from the saved milliseconds and, with voz on,
        // speaks sn_weiter.
        pausa3.setOnClickListener(v -> {  //continuar (play)
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Actualiza el TextView con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcula el progreso como porcentaje del tiempo restante
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        // Actualiza el ProgressBar con el progreso calculado
                        progressBar.setProgress(progress);

                        // Actualiza el tiempo restante actual
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();  // Cancela el Timer si está pausado o cancelado
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();  // Llama al método onCountdownFinish cuando el temporizador finalice
                }
            }.start();

            // Speech is skipped only when voz is stored as false; a missing key counts as on.
            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(voiceMessage);
            }
        });

        ImageView pausa2 = view.findViewById(R.id.pausa);
        // Stops the gif and speaks sn_pause, then sets the flag that ends the running countdown on
        // its next tick.
        pausa2.setOnClickListener(v -> {  //pauza
            gifImageView.stopAnimation();

            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(voiceMessage);
            }

            isPaused = true;  // Establece isPaused en true
        });

        ImageView left = view.findViewById(R.id.left);
        // Raising isCanceled as well as isPaused stops any countdown still alive before P7
        // replaces this view.
        left.setOnClickListener(v -> {  //detener
            isPaused = true;  // Detiene el timer
            isCanceled = true;  // Establece isCanceled en true

            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.pausa);
                voiceMessage = voiceMessage + ejercicio;
                ttsManager.initQueue(voiceMessage);
            }
            // Obtiene la referencia al FragmentManager
            loadFragment(new P7());
        });

        ImageView right = view.findViewById(R.id.right);
        // Moves forward without waiting for the count: it speaks the pausa string followed by
        // ejercicioNext, then loads P8.
        right.setOnClickListener(v -> {  //nuevo ejercicio con descanso
            isPaused = true;  // Detiene el timer
            isCanceled = true;  // Establece isCanceled en true

            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.pausa);
                voiceMessage = voiceMessage + ejercicioNext;
                ttsManager.initQueue(voiceMessage);
            }
            // Obtiene la referencia al FragmentManager
            loadFragment(new P8());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so falling progress shrinks the bar from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created before the first countdown starts, because onCountdownFinish may call initQueue
        // on it.
        ttsManager.init(getContext());

        long durationInMillis = (duration * 1000);

        // Auto-start countdown for the full set; its ticks and the continue-button ticks follow
        // the same flag rules.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percent of the set left: remaining ms over duration×10. With duration 45,
                    // 45000 ms maps to 100 and 9000 ms to 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    // Saved only on active ticks, so a paused or cancelled timer never overwrites
                    // the resume point.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing the gif when the fragment stops keeps it from animating while the fragment is
        // not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment raises isPaused without touching timeRemaining, so continue later
        // resumes from the last tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is set to 0 explicitly, since the last tick may have left it at a small nonzero
        // percent.
        progressBar.setProgress(0);

        // Sound, then speech, then the transaction; each sound call runs only when its preference
        // is not stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String voiceMessage = getResources().getString(R.string.pausa);
            voiceMessage = voiceMessage + ejercicioNext;
            ttsManager.initQueue(voiceMessage);
        }

        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content_main container's fragment with the one given; this needs the
        // fragment attached to an activity.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
