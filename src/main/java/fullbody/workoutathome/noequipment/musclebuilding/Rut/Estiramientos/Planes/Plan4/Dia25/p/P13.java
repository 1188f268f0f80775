/*
 * Shows a rest countdown before the exercise stored in Dia25's thirteenth fields, then swaps the
 * content_main container to M13. onCreateView loads that exercise's title and GIF, highlights its
 * slot, attaches handlers for info, pause, previous, next and continue, and starts a
 * Dia25.timePause-second timer that ticks every 100 ms. Coordination goes through three fields.
 * Handlers raise isPaused or isCanceled, the active timer cancels itself on its next tick, and
 * continue launches a new timer from timeRemaining. Speech and whistle cues are gated by the "voz"
 * and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M13;

public class P13 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of either timer. Info, pause, previous, next and onPause set it, and
     * only the continue handler resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised by previous and next so the current timer stops on its next tick; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds recorded by the last unpaused tick, used as the length of the
     * timer that continue creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia25; it drives both the total time and the progress scale.
     */
    private int duration;
    /**
     * ejercicio0Name takes Dia25.ejercicio12 and is announced only by the previous button; the
     * rest describe the exercise shown here.
     */
    String ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //obtenemos los datos del ejercicio del día
        ejercicio0Name = Dia25.ejercicio12;
        ejercicioName = Dia25.ejercicio13;
        ejercicioDesc = Dia25.desc13;
        ejercicioGif =  Dia25.gif13;
        ejercicioVideo = Dia25.video13;
        //titulo
        TextView titulo =view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // loading GIF image
        gifImageView =  view.findViewById(R.id.gifImageView);
        // The GIF is loaded by Glide from its source string; its animation is toggled by the
        // lifecycle methods and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        //resaltamos el icono del ejercicio actual
        ImageView video = view.findViewById(R.id.ejer13);
        // Slot ejer13 in the icon row gets the exercise icon tinted dark red, marking where the
        // routine currently is.
        video.setImageResource(R.drawable.ic_ejercicios);

        // colocamos el color que queramos.
        video.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //redimensionamos
        ViewGroup.LayoutParams layoutParams = video.getLayoutParams();
        // Pixel height applied to this highlighted icon only.
        layoutParams.height = 100;

        // Final locals that the info listener captures for the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        //seteamos info
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Showing details stops the GIF and the countdown; only continue restarts them.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent otraPantalla = new Intent(getContext(), DetailActCls.class);
                otraPantalla.putExtra("titulo",titu);
                otraPantalla.putExtra("desc",des);
                otraPantalla.putExtra("gif",g);
                otraPantalla.putExtra("video",v);
                startActivity(otraPantalla);

            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes this throw NumberFormatException.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the decreasing progress value empties the bar from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Speech must be ready before the handlers or the timer queue any text.
        ttsManager.init(getContext());

        // Rest converted to milliseconds; for example, 45 seconds gives 45000.
        final long time = (duration*1000);

        ImageView headerBg = view.findViewById(R.id.pausa);
        headerBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The pause announcement is spoken only if "voz" is true or unset.
                if(sharedPref.getBoolean("voz", true)) {
                    String pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);
                }
            }
        });
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the live timer on its next tick. The screen then moves to M12,
                // announcing ejercicio0Name.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pro = ejercicio0Name;
                    ttsManager.initQueue(pro);
                }
                loadFragment(new M12());
            }
        });
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early. The timer is halted through the flags, the current name is
                // spoken, and M13 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pro = ejercicioName;
                    ttsManager.initQueue(pro);
                }
                loadFragment(new M13());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue clears both flags and creates a new timer from timeRemaining, since the
                // previous one has already cancelled itself.
                if(sharedPref.getBoolean("voz", true)) {
                    String pausado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausado);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //reanudamos la cuenta atrás con el tiempo que quedaba
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // Actualiza cada 100 milisegundos para pausas más exactas
                // Crea y inicia el temporizador
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //si no esta pausado entonces:
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 999 ms left shows 0.
                            int segundosRestantes = (int) (millisUntilFinished / 1000);
                            // Actualizar el TextView con el valor actual del temporizador
                            textView.setText(String.valueOf(segundosRestantes));
                            // Maps the remaining time onto 100 down to 0. For duration 45 the
                            // divisor is 450, so 22500 ms left gives 50.
                            int progreso = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progreso);

                            timeRemaining = millisUntilFinished; // Actualiza sin necesidad de llamar nuevamente
                        } else {
                            cancel();
                        }
                    }

                    // When a resumed timer runs out it goes straight to M13; the whistle, voice
                    // and bar reset of the first timer are not repeated.
                    @Override
                    public void onFinish() {
                        // Este método se llama cuando el temporizador llega a cero
                        loadFragment(new M13());
                    }
                }.start();
            }
        });
        // Starts as soon as the view is created and keeps updating until it finishes or a raised
        // flag cancels it.
        new CountDownTimer(time, 100) { // cuenta atrás de la pausa, actualizaciones cada 100 milisegundos

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    long millis = millisUntilFinished;
                    int segundosRestantes = (int) (millis / 1000);
                    // Actualizar el TextView con el valor actual del temporizador
                    textView.setText(String.valueOf(segundosRestantes));

                    // Actualiza el progreso incremental
                    int progreso = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progreso);

                    timeRemaining = millisUntilFinished; // Actualiza sin necesidad de llamar nuevamente
                } else {
                    cancel(); // Detiene el temporizador si está pausado
                }
            }

            @Override
            public void onFinish() {
                // At zero the whistle sounds if "pito" permits and the next exercise name is
                // spoken if "voz" permits.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String pro = ejercicioName;
                    ttsManager.initQueue(pro);
                }

                // The bar is cleared before the replacement by M13.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start(); // Inicia el temporizador
        return view;
    }
    @Override
    public void onStart() {
        // onCreateView has already assigned gifImageView by the time onStart runs.
        super.onStart();
        //Cuando el fragmento debe ser visible inicia la animacion
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        //Cuando dejamos de ver el fragmento paramos nuestra animacion
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();

        // Pausar el GIF
        gifImageView.stopAnimation();
        // Pausing the fragment halts the countdown on its next tick. There is no onResume, so the
        // user has to press continue.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // The fragment manager comes from getActivity(), so this needs the fragment to be attached
        // when it is called.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
