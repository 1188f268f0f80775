package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.fragments.M9;

public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from WaEnt07.timePause; it also scales the progress bar so a full
     * countdown maps to 100.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio0Name; String ejercicioName; String ejercicioDesc; String ejercicioGif; String ejercicioVideo;
    /**
     * Set by pause, info, left, right and onPause. The running timer reads it on its next tick and
     * cancels itself, so a pause lands within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only together with a screen change (left or right), so a timer still ticking afterwards
     * stops instead of writing to this screen's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncanceled tick. Continue restarts from here, so pausing at
     * 6200 ms gives a 6200 ms resumed timer. It is 0 until the first tick lands.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //Obtenemos de WaEnt07 el ejercicio anterior y los datos del ejercicio siguiente
        ejercicio0Name = WaEnt07.ejercicio08;
        ejercicioName = WaEnt07.ejercicio09;
        ejercicioDesc = WaEnt07.desc09;
        ejercicioGif = WaEnt07.gif09;
        ejercicioVideo = WaEnt07.video09;


        // The info listener captures these final copies, so it sends the values read just above.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        //Le asignamos al text view del fragment el nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Instancia GifImageView de XML
        gifImageView =  view.findViewById(R.id.gifImageView);
        //Cargar GIF usando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Se resalta el indicador del ejercicio actual
        ImageView equiment = view.findViewById(R.id.ejer9);
        equiment.setImageResource(R.drawable.ic_ejercicios);
        equiment.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in pixels and enlarges only the marker for the current exercise.
        equiment.getLayoutParams().height = 100;

        //Se hace visible la pantalla con toda la información clicando en info, pausamos el contador y el gif
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();

                // This only freezes the counter while the detail screen is shown. On return
                // onStart restarts the GIF, but the count stays stopped until continue is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);



            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The preferences are queried at every event rather than cached, so a changed "voz" or
        // "pito" value applies to the next cue. Both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a decimal integer string, before any
        // timer is created.
        duration = Integer.parseInt(WaEnt07.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar appears to empty from the opposite end as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Inicializar la conversión de texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so a timePause of "30" gives 30000.
        long mTimeToLive = duration * 1000;

        //Evento para id pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The timer is not cancelled here directly. The flag makes it cancel on its next
                // tick, and timeRemaining already holds the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }

            }
        });

        //Evento para id left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;

                // Together with isPaused, this makes the old timer cancel on its next tick rather
                // than keep updating views that are being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    // Announces WaEnt07.ejercicio08, read into ejercicio0Name, before loading a
                    // new M8.
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M8());

            }
        });

        //Evento para id right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;

                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){

                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M9());

            }
        });

        //Evento para id continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String mText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mText);
                }

                gifImageView.startAnimation();

                isPaused = false;

                isCanceled = false; // Restaurar el estado de cancelación

                // This local shadows the outer mTimeToLive, so the resumed timer covers only the
                // remaining milliseconds, not the whole pause.
                long mTimeToLive = timeRemaining; // Reanudar desde el tiempo restante

                // Capturar el progreso restante y reanudar el contador desde ese punto
                CountDownTimer countDownTimer = new CountDownTimer(mTimeToLive, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // cancel() stops this same timer instance, and timeRemaining keeps the
                        // previous tick's value for the next resume.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress stays a share of the full pause, not of the resumed span.
                            // With duration 15 and 6000 ms left, 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this end plays no whistle, speaks no name
                        // and leaves the bar as is before loading a new M9.
                        loadFragment(new M9());
                    }
                };
                countDownTimer.start();

            }
        });

        //Contador
        CountDownTimer countDownTimer = new CountDownTimer(mTimeToLive, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 2999 ms shows 2 and the label reads 0 throughout
                    // the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division. With duration 30 the start gives 30000 / 300 = 100, and
                    // 12450 ms left gives 41, so the bar drops one step every 300 ms.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }
            @Override
            public void onFinish() {

                // The whistle and the spoken name of the next exercise both play only on this
                // first timer's natural end.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){

                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }


                // The last tick can leave a step showing; for example, a final tick at 250 ms with
                // duration 20 gives 250 / 200 = 1.
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This also runs when coming back from the detail screen, restarting the GIF even though
        // the counter stays paused.
        gifImageView.startAnimation(); // Inicia la animación cuando el fragment se hace visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragment ya no es visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragment se pausa
        // This flag is never cleared on resume; only continue clears it, so any pause of the
        // fragment leaves the countdown stopped until continue is tapped.
        isPaused = true; // Pausa el contador
    }

    //Carga el fragment
    public void loadFragment(Fragment f){

        // This needs an attached activity, because getActivity() returns null once the fragment is
        // detached.
        FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
        ft1.replace(R.id.content_main,f);
        // commit() schedules the replacement instead of running it at once, and it throws
        // IllegalStateException if called after the activity has saved its state.
        ft1.commit();
    }
}
