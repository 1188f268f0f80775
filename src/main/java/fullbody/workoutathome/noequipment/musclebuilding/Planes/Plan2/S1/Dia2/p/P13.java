/*
 * Runs a pause screen for the exercise held in the Dia02ActTime fields ending in 13, counting down
 * timePause seconds and then swapping itself for M13. All setup happens in onCreateView, which
 * also starts the first timer. From then on, the timer callbacks and the click handlers coordinate
 * only through the shared isPaused, isCanceled and timeRemaining fields. A pause makes the active
 * timer cancel itself at its next tick, and the continue button builds a new timer seeded with the
 * last recorded remaining time. The "voz" and "pito" preferences, both on when unset, decide
 * whether TTSManager speech and the whistle play.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Takes its exercise data from Dia02ActTime statics when the view is built; leaving through the
 * buttons loads M12 or M13.
 */
public class P13 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of pause; the same value scales remaining milliseconds down to a 0 to 100 bar
     * value.
     */
    private int duration;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Any tick that finds it true calls cancel() on its timer; it is set by pause, info, previous,
     * next and onPause.
     */
    private boolean isPaused = false;
    /**
     * Only the previous and next buttons set it, and only continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick; continue builds its timer from this value, which is still 0 if
     * no tick has run yet.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio12 supplies the name spoken when stepping back to M12.
        ejercicio0Name = Dia02ActTime.ejercicio12;
        ejercicioName = Dia02ActTime.ejercicio13;
        ejercicioDesc = Dia02ActTime.desc13;
        ejercicioGif = Dia02ActTime.gif13;
        ejercicioVideo = Dia02ActTime.video13;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches the GIF named by gif13; animation is then toggled in onStart and onStop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView descripcionTitle = view.findViewById(R.id.ejer13);
        descripcionTitle.setImageResource(R.drawable.ic_ejercicios);
        descripcionTitle.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        descripcionTitle.getLayoutParams().height = 100;

        // Local copies that the anonymous click listener can capture as effectively final values.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout cardview = view.findViewById(R.id.info);
        cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen stops the GIF and halts the countdown; only continue resumes
                // it.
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

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String realTime = Dia02ActTime.timePause;
        // Parsing fails with NumberFormatException if timePause holds anything but an integer such
        // as "45".
        duration = Integer.parseInt(realTime);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it drain toward the other side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds for the first timer; for example, 45 gives 45000.
        long durationMillis = duration * 1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador

                // Reading the preference on each tap means a change to the voice setting applies
                // on the next cue.
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String pausaTxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaTxt);
                }
            }
        });

        ImageView reg11Button = view.findViewById(R.id.left);
        reg11Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first means the live timer stops at its next tick rather than
                // loading M13 later.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String regTxt = ejercicio0Name;
                    ttsManager.initQueue(regTxt);
                }
                loadFragment(new M12());
            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String nextTxt = ejercicioName;
                    ttsManager.initQueue(nextTxt);
                }
                // Jumps ahead to M13 immediately, announcing ejercicioName.
                loadFragment(new M13());
            }
        });

        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // Once both flags are cleared, only the new timer updates the views, because the
                // old one cancelled itself when it saw the pause.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;
// Reanudar el temporizador desde el valor actual de timeRemaining
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left: with duration 45, 9000 ms remaining gives
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    // This finish loads M13 without the whistle, the spoken name or the bar reset
                    // performed by the initial timer.
                    public void onFinish() {

                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Started as soon as the view exists, with 100 ms ticks so the display updates several
        // times a second.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 999 ms displays as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            // Runs only if this timer was never cancelled; it whistles and announces the exercise
            // before navigating.
            public void onFinish() {
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String fin = ejercicioName;
                    ttsManager.initQueue(fin);
                }

                // Clears the bar before M13 takes over.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF on each start; the countdown stays stopped until continue is
        // tapped.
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
        // Marks the countdown paused, so it cancels on its next tick while the fragment is in the
        // background.
        isPaused = true; // Pausar el temporizador cuando el fragmento se pausa
    }

    //NAVEGACIÓN ENTRE FRAGMENTS
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main for the given one; this requires the fragment to
        // still be attached so getActivity() is not null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
