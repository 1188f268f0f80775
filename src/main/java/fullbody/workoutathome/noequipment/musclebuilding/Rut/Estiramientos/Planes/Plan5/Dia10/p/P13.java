/*
 * Shows a countdown rest screen before the thirteenth exercise of Dia10, reading its name,
 * description, GIF and video from static fields of Dia10. A CountDownTimer of Dia10.timePause
 * seconds refreshes a seconds label and a progress bar every 100 ms. When it ends, it whistles,
 * speaks the exercise name and replaces this fragment with M13. The pause, info, previous and next
 * buttons flip the shared isPaused and isCanceled flags, which every live timer checks on each
 * tick to cancel itself. Continue builds a new timer from timeRemaining, the remainder stored by
 * the last unpaused tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M13;

public class P13 extends Fragment {
    private SharedPreferences sharedPref;

    /**
     * Countdown length in seconds from Dia10.timePause. It also divides the remaining milliseconds
     * to get the progress value, so a zero here cannot work.
     */
    private int duration;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    public P13() {}
    /**
     * Checked on every tick; while it is true, the ticking timer cancels itself rather than
     * updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Only the previous and next buttons set it, and continue clears it; a tick stops on either
     * flag.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in ms recorded by an unpaused tick, used as the start length when
     * continuing. It is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    // Diá: Ejercicios
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise (ejercicio12) supplies only the name spoken on the left button.
        // The rest describes exercise 13, which follows this rest.
        ejercicio0Name = Dia10.ejercicio12;
        ejercicioName = Dia10.ejercicio13;
        ejercicioDesc = Dia10.desc13;
        ejercicioGif = Dia10.gif13;
        ejercicioVideo = Dia10.video13;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        // GifImageView con Glide
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF path string is handed to Glide. Animation is toggled separately by the lifecycle
        // methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Icono ejercicio
        ImageView icon = view.findViewById(R.id.ejer13);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        // Pixel height set before layout, so no extra layout request is needed for it to apply.
        layoutParams.height = 100;

        // Final locals captured by the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stop GifImageView
                gifImageView.stopAnimation();
                // Pause ejercicio
                isPaused = true;
                // Nueva Activity con Info
                Intent showDetailActivity = new Intent(getContext(), DetailActCls.class);
                // The exercise reaches the detail screen only through these four string extras.
                showDetailActivity.putExtra("titulo", titu);
                showDetailActivity.putExtra("desc", des);
                showDetailActivity.putExtra("gif", g);
                showDetailActivity.putExtra("video", v);
                // Opening details pauses the countdown. Coming back restarts the GIF through
                // onStart, but the timer waits for continue.
                startActivity(showDetailActivity);
            }
        });

        // Cuenta regresiva
        TextView contador = view.findViewById(R.id.textPausa);
        contador.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on text that is not a plain integer.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it drains toward the opposite side.
        progressBar.setRotation((float) 180.0);
        textView = view.findViewById(R.id.timer);
        // TTS
        ttsManager = new TTSManager();
        // A new TTS helper is set up for this view, and all spoken prompts here queue through it.
        ttsManager.init(getContext());
        // Timer progress bar
        int t = 1000 * duration;

        // Pause Ejercicio
        ImageView iconPause = view.findViewById(R.id.pausa);
        iconPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause GifImageView
                gifImageView.stopAnimation();
                // Pause Ejercicio
                isPaused = true;

                // "voz" defaults to true, so prompts are spoken unless the user disabled them.
                if (sharedPref.getBoolean("voz", true)) {
                    String saying = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(saying);
                }
            }
        });

        // Left: Ejercicio Anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel Ejercicio
                isPaused = true;
                // With both flags set, the current timer cancels on its next tick rather than
                // finishing later.
                isCanceled = true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String leftEjercicio = ejercicio0Name ;
                    ttsManager.initQueue(leftEjercicio);
                }

                // Back leads to M12.
                loadFragment(new M12());
            }
        });

        // Right: Siguiente Ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel Ejercicio
                isPaused = true;
                isCanceled = true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String rightEjercicio = ejercicioName ;
                    ttsManager.initQueue(rightEjercicio);
                }

                // Forward leads to M13, the same fragment the countdown loads on finishing.
                loadFragment(new M13());
            }
        });


        // Continuar mismo Ejercicio
        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String saying =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(saying);
                }
                // Start GifImageView
                gifImageView.startAnimation();
                // Continuar ejercicio
                isPaused = false;
                // Clearing the flags lets the ticks of the timer started below run.
                isCanceled = false;

                // For example, paused at 8700 ms left, the new timer runs 8700 ms, and its first
                // tick shows 8.
                long tiempoRes = timeRemaining;

                new CountDownTimer(tiempoRes, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divided by the full duration, so the bar picks up at the fill it had
                            // when paused.
                            int progressT = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progressT);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The resumed timer loads M13 directly, with no whistle, speech or bar
                        // reset.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        // Start
        new CountDownTimer(t, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 100 ms. The label shows floored seconds and the bar shows remaining
                // ms over duration*10: with duration 20, 5000 ms left gives 5000 / 200 = 25.
                if (!isPaused && !isCanceled) {
                    // Display remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progresso barra
                    int progressT = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progressT);
                    // Stored on every live tick so continue has a remainder to restart from.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer can only be stopped from inside its own tick, since no reference
                    // to it is kept.
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(/* context =*/ getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String empiezaEjercicio = ejercicioName ;
                    ttsManager.initQueue(empiezaEjercicio);
                }

                // Clears any fill the final tick left behind.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    // Método cargar siguiente ejercicio/pausa
    public void loadFragment(Fragment fragment) {
        // getActivity must be non-null, so the fragment has to be attached. The given fragment
        // replaces the content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onStart() {
        // Resumes the GIF only; the countdown stays stopped until continue is pressed.
        super.onStart();
        // start GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // GifImageView siempre paused al detener actividad
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // GifImageView siempre paused al pausar actividad
        gifImageView.stopAnimation();
        // Pausing the screen stops the countdown as well: its next tick cancels the timer, leaving
        // timeRemaining ready for continue.
        isPaused = true;
    }

}
