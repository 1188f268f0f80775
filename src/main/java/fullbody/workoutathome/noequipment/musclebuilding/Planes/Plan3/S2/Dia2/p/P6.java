/*
 * Runs the rest countdown shown before the exercise whose data sits in Dia02ActTime's 06 fields,
 * showing its title and GIF and then replacing itself with M6. A timer started in onCreateView
 * updates the seconds label and a reversed progress bar every 100 ms and stores the milliseconds
 * left in timeRemaining. The pause, info, left and right handlers and onPause set the shared
 * isPaused/isCanceled flags, and a running timer cancels itself on its next tick once either is
 * set. The continue button clears the flags and starts a new timer from timeRemaining. Spoken
 * prompts and the final whistle follow the "voz" and "pito" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment
{

    /**
     * Speaks the prompts queued by the handlers; it is created and initialised in onCreateView, so
     * it is null until the view exists.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; each timer checks it on every tick and cancels
     * itself once it is true. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when the left or right button leaves this screen; it stops ticking timers just like
     * isPaused, and continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Written on each active tick by either timer; continue restarts from this value, which is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0; //Tiempo restante cuando detienes la pausa

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; it also divides the tick progress, so a zero value would make
     * onTick throw ArithmeticException.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the exercise after this pause.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //VARIABLES GLOBALES
        //EJERCICIO 00 - para guardar el ejercicio anterior
        ejercicio0Name = Dia02ActTime.ejercicio05;

        ejercicioName = Dia02ActTime.ejercicio06;
        ejercicioDesc = Dia02ActTime.desc06;
        ejercicioGif = Dia02ActTime.gif06;
        ejercicioVideo = Dia02ActTime.video06;

        // TITULO EJERCICIO
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by ejercicioGif into the view; onStart and onStop then start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView infoImageView = rootView.findViewById(R.id.ejer6);
        infoImageView.setImageResource(R.drawable.ic_ejercicios);
        infoImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, so the drawn size depends on screen density.
        infoImageView.getLayoutParams().height = 100;

        //PARA DETAIL ACTIVITY DEL EJERCICIO SIGUIENTE
        String titu = ejercicioName;
        // These locals are captured by the anonymous info listener below and become the detail
        // screen's extras.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // Obtén una referencia a tu botón en la vista
        LinearLayout botonInfo = rootView.findViewById(R.id.info);

        // Asocia un OnClickListener al botón
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                //para detener área de pausa
                gifImageView.stopAnimation();
                // The countdown stops on its next tick, so time does not run out while the detail
                // screen is open; the user resumes with continue.
                isPaused = true;

                //para detail activity
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agrega los datos adicionales
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Inicia la actividad
                startActivity(intent);

            }
        });

        //TEXTOS
        TextView PausaTextView = rootView.findViewById(R.id.textPausa);
        PausaTextView.setText(R.string.preparate);

        //Para Pitido y Voces del Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it shrink from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms for the first countdown.
        long timeInMilliseconds = duration * 1000;


        //IMAGENES
        ImageView btn_pausa = rootView.findViewById(R.id.pausa);

        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //para detener área de pausa
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it sees this flag on its next tick and cancels
                // itself.
                isPaused = true;

                //Para que diga Pause
                if (sharedPref.getBoolean("voz", true))
                {
                    String textoAhora = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAhora);
                }

            }

        });

        ImageView btn_left = rootView.findViewById(R.id.left);

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PARA IR AL EJERCICIOANTERIOR
                isPaused = true;
                // Both flags are set so the running timer stops ticking once this fragment has
                // been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String textoAhora = ejercicio0Name;
                    ttsManager.initQueue(textoAhora);
                }

                // Replaces this fragment with M5, matching the ejercicio05 name just spoken.
                loadFragment(new M5());

            }


        });

        ImageView btn_right = rootView.findViewById(R.id.right);

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //Para que diga ahora al siguiente ejercicio
                if (sharedPref.getBoolean("voz", true))
                {
                    String textoAhora = ejercicioName;
                    ttsManager.initQueue(textoAhora);
                }

                // Skips the rest of the pause and goes to M6, the same screen the countdown
                // reaches when it ends.
                loadFragment(new M6());

            }
        });

        ImageView btn_continuar = rootView.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // The resume phrase is spoken only when the voice preference is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoWeiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //CUENTA ATRÁS CON EL TIEMPO RESTANTE
                long timeRemaining = P6.this.timeRemaining;

                // Each press builds a separate timer that ticks every 100 ms from the saved
                // remaining time. It writes back to the field, so a later pause and resume
                // continues from the right point.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to a share of the full pause: with duration
                            // 30, 15000 / 300 = 50, and at the start 30000 / 300 = 100.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            P6.this.timeRemaining = millisUntilFinished;


                        } else {
                            cancel(); }//para cancelar toda la cuenta atrás en segundo plano
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle, speaks no
                        // name and leaves the bar as it is before moving to M6.
                        loadFragment(new M6());
                    }
                };
                countDownTimer.start();

            }
        });


        // First countdown over the full pause length, started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Integer division truncates, so 2999 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;


                } else {
                    // cancel is called from inside onTick, so stopping waits for a tick that sees
                    // a set flag.
                    cancel(); }//para cancelar toda la cuenta atrás en segundo plano
            }

            @Override
            public void onFinish()
            {

                //PARA PITIDO
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when "pito" is on.
                    SoundPool.playWhistle(getContext());
                }
                //Para que diga el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true))
                {
                    String textoAhora = ejercicioName;
                    ttsManager.initQueue(textoAhora);
                }
                // Empties the bar before the next screen replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M6());

            }

        };
        countDownTimer.start();



        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again. The countdown stays stopped after
        // onPause because isPaused remains true.
        gifImageView.startAnimation(); // Inicia la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF
    }

    @Override
    public void onPause()
    {
        super.onPause();

        gifImageView.stopAnimation(); // Detiene la animación del GIF
        // Leaving the screen halts the countdown on its next tick; it does not resume by itself on
        // return, only through continue.
        isPaused = true;

    }

    /**
     * Swaps the fragment in the host activity's content_main container; getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement to run later on the main thread rather than
        // immediately.
        transaction.commit();
    }

}
