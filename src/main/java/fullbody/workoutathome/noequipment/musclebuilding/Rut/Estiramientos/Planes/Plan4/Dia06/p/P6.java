/*
 * A pause screen shown before the exercise in Dia06's sixth slot. It shows that exercise's title
 * and animation, counts down Dia06.timePause seconds on a text label and a progress bar, then
 * moves on to M6. Each countdown reads the shared isPaused and isCanceled flags on every tick and
 * stops once either is set, leaving the time still to run in timeRemaining so Continue can resume
 * from there. This holds for the one started when the view is built and for each one started by
 * Continue. The side arrows jump to M5 or M6. Spoken cues through TTSManager and a whistle depend
 * on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w.M6;

public class P6 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the left arrow goes
     * back; the other four describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, the info panel, onPause and both arrows; only Continue clears it, so a
     * countdown stopped this way stays stopped until then.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows, which leave this screen; a running countdown then stops on its
     * next tick instead of also loading M6.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as last seen by a live tick; Continue restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public void onStart() {
        super.onStart();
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
        // Pausing the fragment also pauses the countdown; on return onStart restarts the
        // animation, but the timer waits for Continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 05 is the exercise before this pause and slot 06 the one after it, which matches M5
        // and M6 below.
        ejercicio0Name = Dia06.ejercicio05;//Cambiar numero de acuerdo al caso
        ejercicioName = Dia06.ejercicio06;
        ejercicioDesc = Dia06.desc06;
        ejercicioGif = Dia06.gif06;
        ejercicioVideo = Dia06.video06;

        final TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer6 view with the exercise icon; SRC_IN tints only the icon's opaque pixels,
        // and the height of 100 is in pixels, set before the view is laid out.
        ImageView imageView = view.findViewById(R.id.ejer6);//Cambiar numero de acuerdo al caso
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Local final copies that the info listener below captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, so the user comes back to a
                // stopped timer and resumes it with Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // Inicia DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Configuración de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string; the value is in seconds, so "20" gives 20000 ms below.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, the bar's fill runs from the opposite side as progress drops.
        progressBar.setRotation(180); // Establecer la rotación en 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialized here, before any listener or timer can queue speech.
        ttsManager.init(getContext());
        final long milisegundos = duration * 1000;

//PAUSA
        final ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only isPaused is set, so Continue can resume; the running countdown notices it
                // on its next tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

//IZQUIERDA
        final ImageView imageViewIzq = view.findViewById(R.id.left);
        imageViewIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running countdown
                // stops rather than loading M6 later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M5());//oscendente->-1
            }
        });

//DERECHA
        final ImageView imageViewDer = view.findViewById(R.id.right);
        imageViewDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M6());//oscendente->+1
            }
        });

//CONTINUAR
        final ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // With both flags cleared, a new countdown starts from the saved remainder and
                // updates the same label, bar and timeRemaining.
                isCanceled = false;
                // Reiniciar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso en función del tiempo restante y la duración total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualizar la barra de progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ending after a resume goes straight to M6, with no whistle or spoken
                        // name.
                        loadFragment(new M6());//oscendente->+1
                    }
                }.start();
            }
        });

        // TEMPORIZADOR COUNTDOWNTIMER
        new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With duration 20, at 15000 ms left the label shows 15 and the bar gets 15000 /
                // 200 = 75, the remaining share of the pause on a 0 to 100 scale; 900 ms left
                // shows 0.
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or canceled run ends here without writing timeRemaining, which
                    // keeps the value from the last live tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // End of an uninterrupted pause: the whistle and the exercise name play only when
                // their preferences are on, then the bar is emptied and M6 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                //Llamar al método para cargar el siguiente fragment
                loadFragment(new M6());//oscendente->+1
            }
        }.start();

        return view;
    }


    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the activity's content_main container, so this fragment must still
        // be attached for getActivity(). The transaction is not added to the back stack, so Back
        // does not return to this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
