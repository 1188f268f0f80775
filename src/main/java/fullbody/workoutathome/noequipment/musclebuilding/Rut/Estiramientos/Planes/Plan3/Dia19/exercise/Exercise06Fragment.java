/*
 * Runs one timed exercise of the Dia19 sequence. It reads the sixth exercise's name, description,
 * GIF and video from static Dia19 fields, shows the title and animated GIF, and starts a countdown
 * of Dia19.timeSerie seconds once the view is built. The pause, info, back and forward controls
 * and onPause halt a running timer only by setting the shared flags isPaused and isCanceled, which
 * each tick checks before cancelling itself. timeRemaining stores the last remaining milliseconds
 * so that continue can start a fresh timer from there. Back loads a new P6, while forward and the
 * end of the countdown load a new P7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P7;

public class Exercise06Fragment extends Fragment {

    // Variables Voz
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, read at each use for the voz and pito switches; an unset key
     * counts as on because every read defaults to true.
     */
    private SharedPreferences sharedPref;
    /**
     * Shows whole seconds left. It must be assigned before the first timer starts, because every
     * tick writes to it.
     */
    private TextView textView;
    /**
     * Set from each uncancelled tick in a 100 to 0 range and zeroed in onCountdownFinish.
     */
    private ProgressBar progressBar;
    // variables para pausar el temporizador
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by back and forward. A tick that sees either flag cancels its
     * timer, and only continue clears them.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; continue creates its new timer
     * with this value. It is 0 until such a tick has run.
     */
    private long timeRemaining=0;

    /**
     * Exercise length in whole seconds, used for the first timer's length and as the base of the
     * progress divisor.
     */
    private int duration;

    /**
     * Filled from Dia19 in onCreateView. ejercicioNext is the name of the following exercise,
     * spoken on forward and at the end of the countdown.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    /**
     * Animation is started by onStart and continue, and stopped by pause, info, onPause and
     * onStop.
     */
    private GifImageView gifImageView;

    /**
     * The framework needs a public no-argument constructor to recreate fragments.
     */
    public Exercise06Fragment() {

    }

    /**
     * Inflates the layout, wires every control and finally starts the first countdown. That order
     * matters because ticks write to textView and progressBar, which are looked up just before the
     * timer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio, container, false);


        // Reads entry 06 and the name of entry 07 from the static Dia19 fields. Changing this
        // screen's position means changing all five reads.
        ejercicio = Dia19.ejercicio06;
        desc = Dia19.desc06;
        gif = Dia19.gif06;
        video = Dia19.video06;
        ejercicioNext = Dia19.ejercicio07;

        // ************************************************************************************
        // ******************************* LABEL_SHOW_MEDIA ***********************************
        // local variables
        final String titu = ejercicio;
        // These final copies, together with titu above, are what the info listener sends, so the
        // extras hold the values present at view creation.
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
        ImageView ejer = (ImageView)rootView.findViewById(R.id.ejer6);
        // Replaces the ejer6 icon and sets its layout height to 100 pixels.
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams bt = ejer.getLayoutParams();
        bt.height=100;


        final LinearLayout info = (LinearLayout) rootView
                .findViewById(R.id.info);
        // Info stops the GIF and pauses the timer before opening the detail screen. After return,
        // onStart restarts only the GIF, so the countdown waits for continue.
        info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        gifImageView.stopAnimation();
                                        isPaused = true;

                                        // Passes the four values as extras keyed titulo, desc, gif
                                        // and video.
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
        // Continue clears both flags first, so the new timer's ticks are not cancelled at once,
        // and then starts a new timer from timeRemaining rather than restarting the old one.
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
                        // Self-cancellation on a raised flag is the only way the other controls
                        // stop this timer. They just set flags, and the next tick, requested every
                        // 100 ms, acts on them.
                        if (isPaused || isCanceled){
                            cancel();
                        }else{
                            textView.setText(String.valueOf(l / 1000));
                            // Integer division maps remaining milliseconds onto 100 to 0. With
                            // duration 20, l = 20000 gives 20000/200 = 100, and l = 5000 gives 25.
                            int progress = (int) (l / (duration*10));
                            progressBar.setProgress(progress);
                            // Updated only on ticks that ran, so a later continue resumes from the
                            // last value shown.
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that reaches its end moves on just as the first one
                        // does.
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
        // Pause raises only isPaused. The running timer cancels itself on its next tick, and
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
        // Back raises both flags so that the current timer cancels itself, speaks the pausa string
        // plus this exercise's name, and then replaces this fragment with a new P6.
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
                loadFragment(new P6());

            }
        });

        // ************************************************************************************
        // ****************************** ONCLICK ESLABON (ADELANTE) **************************
        final ImageView adelante = (ImageView) rootView
                .findViewById(R.id.right);
        // Forward halts the timer the same way, speaks pausa plus the next exercise's name, and
        // loads a new P7, the same target as onCountdownFinish.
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
                loadFragment(new P7());
            }
        });

        // ************************************************************************************
        // ********************************** LABEL_SHOW_COUNT ********************************
        // Refer all elements to objects in layout
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the opposite end as progress drops from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // ************************************************************************************
        // ********************************** AUDIO ******************************************
        ttsManager = new TTSManager();
        // Built after the listeners that use it; they read the field only when clicked, so this
        // order works.
        ttsManager.init(getContext());


        // ************************************************************************************
        // ************************************************************************************
        // ********************************* EJECUTAR TEMPORIZADOR ****************************
        long duration_1 = duration*1000;
        // First countdown: duration in milliseconds (20 s gives 20000) with 100 ms ticks. It uses
        // the same flag check and progress formula as the continue timer.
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
     * Restarts only the GIF. isPaused keeps its value, so a timer paused by onPause or info is
     * still paused.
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
     * Leaving the screen pauses the countdown through the shared flag, and only continue resumes
     * it.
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
        // Runs at the end of a countdown. It zeroes the bar, plays the whistle if pito is on,
        // speaks pausa plus the next exercise's name if voz is on, and then loads a new P7.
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
        loadFragment(new P7());
    }

    // LOAD NEXT FRAGMENT
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is dereferenced. The replace in
        // content_main is not added to the back stack, and commit applies it asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();

        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

}
