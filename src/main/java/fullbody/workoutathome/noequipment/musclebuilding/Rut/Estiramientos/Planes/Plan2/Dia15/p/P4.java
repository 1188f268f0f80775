/*
 * Runs the timed rest before the fourth exercise of this day, then hands over to M4. onCreateView
 * fills the screen from static fields of Dia15, starts a countdown of Dia15.timePause seconds and
 * wires buttons that pause, resume, go back to M3 or skip ahead to M4. The fields isPaused and
 * isCanceled are shared by every listener, both countdowns and onPause: once either is true, the
 * next tick of a running countdown cancels it. timeRemaining is written by each unpaused tick and
 * read by the continue button, which starts a fresh countdown from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M4;

public class P4 extends Fragment {
    /**
     * Pause length in seconds, parsed from Dia15.timePause; it is also the divisor that scales
     * progress.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private  SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this one, spoken when the user goes back.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, onPause and both skip buttons; only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; stays 0 until the first such tick runs.
     */
    private long timeRemaining =0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 03 is the previous exercise and 04 is the one this pause leads into.
        ejercicio0Name = Dia15.ejercicio03;
        ejercicioName = Dia15.ejercicio04;
        ejercicioDesc = Dia15.desc04;
        ejercicioGif = Dia15.gif04;
        ejercicioVideo = Dia15.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the fourth step of the timeline as current by swapping its icon and tinting it
        // red.
        ImageView timeline = view.findViewById(R.id.ejer4);
        timeline.setImageResource(R.drawable.ic_ejercicios);
        timeline.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Definir el alto deseado en píxeles
        int desiredWidth = 100;

        // Obtener los LayoutParams de la vista
        ViewGroup.LayoutParams layoutParams = timeline.getLayoutParams();

        // Aplicar los cambios a los LayoutParams
        layoutParams.height = desiredWidth;

        // Copies captured by the info listener, taken once when the view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GifImageView
                gifImageView.stopAnimation();
                // Flags the pause so the countdown cancels itself on its next tick while the
                // detail screen is open; it stays stopped until continue is pressed.
                isPaused = true;

                // Iniciar el DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView txtp = (TextView) view.findViewById(R.id.textPausa);
        txtp.setText(R.string.preparate);

        // Inicializar sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a whole number, and then no
        // view is returned.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation flips the bar so it drains in the opposite direction.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia el temporizador
        long durationMillis = duration * 1000; // milisegundos hasta finalizar


        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not stopped here directly; it stops itself on its next tick,
                // within about 100 ms, and timeRemaining keeps the last value shown.
                isPaused = true;

                // Voice cues default to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the countdown cancel instead of finishing and loading
                // M4 over the new screen.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    // Going back announces the name taken from Dia15.ejercicio03.
                    String nombreEjer = ejercicio0Name;
                    ttsManager.initQueue(nombreEjer);
                }

                loadFragment(new M3());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    // Skipping ahead announces the exercise this pause leads into.
                    String nombreEjer = ejercicioName;
                    ttsManager.initQueue(nombreEjer);
                }

                loadFragment(new M4());
            }
        });

        ImageView button = (ImageView) view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming continues from the last tick: if the pause came at 12400 ms, the new
                // countdown starts from 12400 rather than the full duration.
                long remaining = timeRemaining;

                // A new timer is needed because the earlier one cancelled itself; it uses the same
                // tick logic and the same shared flags.
                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first countdown, so the bar continues from where
                            // it stopped.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, finishing after a resume loads M4 with no
                        // whistle and no spoken name.
                        loadFragment(new M4());
                    }
                };

                timer.start();
            }
        });

        // duration * 1000 is computed in int and only then widened to long.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 15999 ms is displayed as 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the share of the pause left, in hundredths: with a 30 s pause
                    // and 15000 ms left, 15000 / (30 * 10) = 50; at the start, 30000 / 300 = 100.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle defaults to on when "pito" has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)){
                    String nombreEjer = ejercicioName;
                    ttsManager.initQueue(nombreEjer);
                }

                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        // The countdown starts as soon as the view is built, before the fragment is shown.
        timer.start();

        return view;
    }

    // Inicia el GifImageView cuando el fragmento es iniciado
    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible, but the countdown stays paused.
        gifImageView.startAnimation();
    }

    // Detiene el GifImageView cuando el fragmento es detenido
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Detiene el GifImageView cuando se pausa la actividad
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Nothing clears this flag when the fragment comes back, so the countdown remains stopped
        // until continue is pressed.
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() is used
     * directly, so the fragment must still be attached, including when a countdown finishes.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
