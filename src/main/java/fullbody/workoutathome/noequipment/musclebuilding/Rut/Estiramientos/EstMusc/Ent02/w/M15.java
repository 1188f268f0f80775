/*
 * Last timed step (entry 15) of the EstMusc02 stretch sequence. Its content comes from EstMusc02's
 * static fields, and its countdown starts on creation. Because no step follows, the right arrow is
 * hidden. When the count ends, the screen shows and speaks the end string, then loads MFinal. The
 * left arrow loads P15. Pause, instructions and onPause set isPaused so the running timer cancels
 * on its next tick, and continue resumes from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.exercise.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * No next-exercise title is kept, since finishing leads to MFinal rather than another step.
     */
    String ejercicio, desc, video, gif;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and used as the length of each timer built by continue.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //CONTENIDO Y FUNCIONES
        ejercicio = EstMusc02.ejercicio15;
        desc = EstMusc02.desc15;
        gif = EstMusc02.gif15;
        video = EstMusc02.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // OBTENER LINK
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView instru = view.findViewById(R.id.ejer15);
        instru.setImageResource(R.drawable.ic_tool_8);
        int customHeightInDp = 100;
        instru.getLayoutParams().height = customHeightInDp;
        LinearLayout boton_instrucciones = view.findViewById(R.id.info);
        boton_instrucciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {gifImageView.stopAnimation();
                // Sets the pause flag before leaving for the detail screen, so the countdown
                // cannot run out while the instructions are shown.
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        //TIEMPO Y SONIDOS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as seconds; a timeSerie of "45" gives a 45000 ms countdown.
        duration = Integer.parseInt(EstMusc02.timeSerie); // Duration of countdown timer in seconds

        ///BOTONES
        ImageView boton_continuar = view.findViewById(R.id.continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing isCanceled as well lets continue work again after either flag was
                // raised.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining share of the full duration as a percent, e.g. 9000 ms
                            // of a 30 s duration gives 9000 / 300 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si estÃ¡ pausado o cancelado
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // LLAMAR
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });
        final ImageView boton_pausa = view.findViewById(R.id.pausa);
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;

            }
        });
        ImageView boton_izquierda = view.findViewById(R.id.left);
        boton_izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Both flags go up so the timer left on this screen cancels itself on its next
                // tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicio;
                    ttsManager.initQueue(pauseText + ejercicioText);
                }
                final Fragment selectedFragment = new P15();

                loadFragment(selectedFragment);
            }
        });
        // Hidden with GONE, which also frees its layout space; no click listener is attached
        // because there is no following step.
        final ImageView boton_derecha = view.findViewById(R.id.right);
        boton_derecha.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //tts voz engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer automatico
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si estÃ¡ pausado o cancelado
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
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
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any move to the background flags the countdown to stop at its next tick.
        isPaused = true ;
    }
    /**
     * Unlike the earlier steps, it writes the end string into the timer text and stops the GIF
     * before the optional whistle ("pito") and voice ("voz") cues, both on when unset.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }
        // The finish screen replaces this fragment in content_main.
        loadFragment(new MFinal());
    }
    /**
     * Requires the fragment to still be attached, since getActivity() returns null once it is
     * detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
