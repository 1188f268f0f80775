/*
 * Runs one timed exercise of the Dia19 sequence. It reads the fifth exercise's name, description,
 * GIF and video from static Dia19 fields, shows the title and animated GIF, and starts a countdown
 * of Dia19.timeSerie seconds as soon as the view is built. The pause, info, back and forward
 * controls and onPause stop a running timer only through the shared flags isPaused and isCanceled,
 * which every tick checks before cancelling itself. timeRemaining keeps the last remaining
 * milliseconds so that continue can start a fresh timer from there. Back loads a new P5, while
 * forward and the end of the countdown load a new P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P6;

public class Exercise05Fragment extends Fragment {

    // Variables Voz
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, read at each use for the voz and pito switches; both count as on
     * when unset because every read defaults to true.
     */
    private SharedPreferences sharedPref;
    /**
     * Shows whole seconds left. It is assigned near the end of onCreateView, before the first
     * timer starts, because every tick writes to it.
     */
    private TextView textView;
    /**
     * Set from each uncancelled tick in a 100 to 0 range and zeroed by onCountdownFinish.
     */
    private ProgressBar progressBar;
    // variables para pausar el temporizador
    private boolean isPaused = false;
    /**
     * Set together with isPaused by back and forward. A tick that sees either flag cancels its
     * timer, and only continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continue builds its new timer
     * from this. It stays 0 until such a tick has run.
     */
    private long timeRemaining=0;

    /**
     * Exercise length in whole seconds; it sets both the first timer's length and the divisor in
     * the progress formula.
     */
    private int duration;

    /**
     * Copied from Dia19 in onCreateView. ejercicioNext holds the following exercise's name, which
     * is spoken on forward and when the countdown ends.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    /**
     * Its animation is started in onStart and by continue, and stopped by pause, info, onPause and
     * onStop.
     */
    private GifImageView gifImageView;

    /**
     * Fragments need a public no-argument constructor so that the framework can recreate them.
     */
    public Exercise05Fragment() {

    }

    /**
     * Builds the view, wires every control and then starts the first countdown. The timer starts
     * last because its ticks write to textView and progressBar, which are looked up only just
     * before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio, container, false);


        // Selects entry 05 and the name of entry 06 from the static Dia19 fields. Moving this
        // screen to another position means changing all five reads.
        ejercicio = Dia19.ejercicio05;
        desc = Dia19.desc05;
        gif = Dia19.gif05;
        video = Dia19.video05;
        ejercicioNext = Dia19.ejercicio06;

        // ************************************************************************************
        // ******************************* LABEL_SHOW_MEDIA ***********************************
        // local variables
        final String titu = ejercicio;
        // These final copies, together with titu above, are what the info listener sends, so it
        // passes the values held when the view was built.
        final String des = desc;
        final String g = gif;
        final String v = video;
        final TextView label = (TextView) rootView.findViewById(R.id.titulo);
        label.setText(ejercicio);

        // Gif
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Carga el GIF con Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Ajustar tamaño recursos
        ImageView ejer = (ImageView)rootView.findViewById(R.id.ejer5);
        // Swaps the ejer5 icon and sets its layout height to 100 pixels.
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams bt = ejer.getLayoutParams();
        bt.height=100;


        final LinearLayout info = (LinearLayout) rootView
                .findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the timer. On return, onStart
        // restarts only the GIF, so the timer stays paused until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        gifImageView.stopAnimation();
                                        isPaused = true;

                                        // Passes the four values as extras under the keys titulo,
                                        // desc, gif and video.
                                        final Intent intent = new Intent(getContext(), DetailActCls.class);
                                        intent.putExtra("titulo", titu);
                                        intent.putExtra("desc", des);
                                        intent.putExtra("gif", g);
                                        intent.putExtra("video", v);
                                        startActivity(intent);
                                    }});

        //***********************************************************************************
        //**************************** ACCESS TO SHAREDPREFERENCE ***************************
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //***********************************************************************************
        //***************************************** TIMER ***********************************
        duration =Integer.parseInt(Dia19.timeSerie);


        // ************************************************************************************
        // **************************** ONCLICK ESLABON (CONTINUAR) ***************************
        final ImageView continuar = (ImageView)rootView.findViewById(R.id.continuar);
        // Continue resumes by starting a new timer from timeRemaining instead of restarting the
        // old one. Both flags are cleared first so that the new timer's ticks are not cancelled at
        // once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reproducir el GIF
                gifImageView.startAnimation();

                // Indicar que el temporizador ya no está en pausa
                isPaused = false;
                isCanceled = false;

                // Temporizador
                new CountDownTimer(timeRemaining,100) {

                    @Override
                    public void onTick(long l) {
                        // Cancelling from inside the tick is the only way the other controls stop
                        // this timer: they only set flags, and the next tick, requested every 100
                        // ms, acts on them.
                        if (isPaused || isCanceled){
                            cancel();
                        }else{
                            textView.setText(String.valueOf(l / 1000));
                            // Progress falls from 100 to 0 by integer division. With duration 30,
                            // l = 30000 gives 30000/300 = 100, and l = 15000 gives 50.
                            int progress = (int) (l / (duration*10));
                            progressBar.setProgress(progress);
                            // Stored only on ticks that ran, so a later continue resumes from the
                            // last value shown.
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The end of this resumed timer moves on exactly as the first timer does.
                        onCountdownFinish();
                    }
                }.start();

                // Voz CONTINUAR
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the sn_weiter string when voz is on.
                    final Resources resources = getResources();
                    String instruction = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(instruction);
                }
            }
        });

        // ************************************************************************************
        // ****************************** ONCLICK ESLABON (PAUSA) *****************************
        final ImageView pausa = rootView
                .findViewById(R.id.pausa);
        // Pause sets only isPaused. The running timer cancels itself on its next tick, and
        // timeRemaining keeps the point where it stopped.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Detener el GIF
                gifImageView.stopAnimation();

                // Voz en PAUSA
                if (sharedPref.getBoolean("voz", true)) {
                    final Resources resources = getResources();
                    String instruction = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(instruction);
                }

                // Indicar que el temporizador está en pausa
                isPaused = true;
            }
        });

        // ************************************************************************************
        // ****************************** ONCLICK ESLABON (ATRAS) *****************************
        final ImageView atras = (ImageView) rootView
                .findViewById(R.id.left);
        // Back sets both flags so that the current timer cancels itself, speaks the pausa string
        // followed by this exercise's name, and then replaces this fragment with a new P5.
        atras.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Voz en PAUSA
                if (sharedPref.getBoolean("voz", true)) {
                    final Resources resources = getResources();
                    String Titulo = resources.getString(R.string.pausa);
                    String instructions = ejercicio;
                    ttsManager.initQueue(Titulo + instructions);
                }
                loadFragment(new P5());

            }
        });

        // ************************************************************************************
        // ****************************** ONCLICK ESLABON (ADELANTE) **************************
        final ImageView adelante = (ImageView) rootView
                .findViewById(R.id.right);
        // Forward stops the timer the same way, speaks pausa plus the next exercise's name, and
        // loads a new P6, the same destination as onCountdownFinish.
        adelante.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Indicar que el temporizador está en pausa e inicializar la otra pausa
                isPaused = true;
                isCanceled = true;

                // Voz en PAUSA
                if (sharedPref.getBoolean("voz", true)) {
                    final Resources resources = getResources();
                    String Titulo = resources.getString(R.string.pausa);
                    String instruction = ejercicioNext;
                    ttsManager.initQueue(Titulo + instruction);
                }
                loadFragment(new P6());
            }
        });

        // ************************************************************************************
        // ********************************** LABEL_SHOW_COUNT ********************************
        // Refer all elements to objects in layout
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // ************************************************************************************
        // ********************************** AUDIO ******************************************
        ttsManager = new TTSManager();
        // Created after the listeners that use it, which works because they read the field only
        // when clicked.
        ttsManager.init(getContext());


        // ************************************************************************************
        // ************************************************************************************
        // ********************************* EJECUTAR TEMPORIZADOR ****************************
        long duration_1 = duration*1000;
        // First countdown: duration converted to milliseconds (30 s gives 30000) with ticks every
        // 100 ms. It uses the same flag check and progress formula as the continue timer.
        new CountDownTimer(duration_1,100) {

            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled){
                    cancel();
                }else{
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    /**
     * Restarts only the GIF. isPaused is left as it was, so a timer paused by onPause or info
     * stays paused.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Reproducir el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener el GIF
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the timer through the shared flag, and only continue resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Detener el GIF
        gifImageView.stopAnimation();

        // Indicar que el temporizador está en pausa
        isPaused = true;
    }

    // ************************************************************************************
    // ********************************* FIN EJECUTAR TEMPORIZADOR *****************************
    private void onCountdownFinish() {
        // Runs when a countdown ends. It zeroes the bar, plays the whistle if pito is on, speaks
        // pausa plus the next exercise's name if voz is on, and then loads a new P6.
        progressBar.setProgress(0); // Establecer la barra en el valor mínimo

        // Pito
        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        // Voz SIGUIENTE
        if (sharedPref.getBoolean("voz", true)) {
            final Resources resources = getResources();
            String Titulo = resources.getString(R.string.pausa);
            String instruction = ejercicioNext;
            ttsManager.initQueue(Titulo + instruction);
        }
        loadFragment(new P6());
    }

    // LOAD NEXT FRAGMENT
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is dereferenced. The replace
        // inside content_main is not added to the back stack, and commit applies it
        // asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();

        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

}
