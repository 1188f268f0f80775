/*
 * Runs one timed exercise: onCreateView copies the exercise's title, description, GIF and video
 * from the 02 fields of Dia01ActTime, shows them, parses timeSerie as seconds and starts a
 * countdown that ticks every 100 ms and redraws the timer text and progress bar. Pausing works
 * through flags: the pause, info, left and right handlers and onPause only set isPaused or
 * isCanceled, and a running countdown cancels itself on its next tick, leaving the last remaining
 * time in timeRemaining. The continue handler clears both flags and starts a new countdown from
 * timeRemaining. When a countdown runs out, onCountdownFinish whistles and speaks as the "pito"
 * and "voz" preferences allow, then swaps in P3; left swaps in P2 and right P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    /**
     * ejercicio is used for the title and the left-button announcement; ejercicioNext only for the
     * announcements made when moving forward.
     */
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in whole seconds, also used as the base of the progress calculation.
     */
    private int duration;
    /**
     * Every countdown reads these flags on each tick, and either one being true makes it cancel
     * itself, so setting them is how the handlers stop a timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; continue restarts from this
     * value. It starts at 0.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen uses the 02 fields of Dia01ActTime, while ejercicio03 is the name announced
        // when leaving forward.
        ejercicio = Dia01ActTime.ejercicio02;
        desc = Dia01ActTime.desc02;
        gif = Dia01ActTime.gif02;
        video = Dia01ActTime.video02;
        ejercicioNext = Dia01ActTime.ejercicio03;

        TextView titlulo = rootView.findViewById(R.id.titulo);
        titlulo.setText(ejercicio);


        //  GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the view asynchronously; starting and stopping the
        // animation goes through GifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        // Detalle de ejercicio
        final String titu =ejercicio;
        final String des =desc;
        final String g =gif;
        final String v =video;


        // The ejer2 view of the shared fragment_clase_ejercicio layout is the one restyled on this
        // screen.
        ImageView imageView = rootView.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is set on the existing LayoutParams object, in raw pixels rather than dp.
        params.height = 100; // Establece la altura deseada en píxeles

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Parar gif y timers

                gifImageView.stopAnimation();
                // The countdown sees this flag on its next tick and cancels itself, so the set
                // time does not run while DetailActCls is in front; continue resumes it.
                isPaused = true; // Establecer en Actividad pausada

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // [1] Se prepara Sonido y Voz

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Cuenta Atrás Serie

        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        // Eventos


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {

                // Reanudar gif y timers
                gifImageView.startAnimation();
                // Both flags are cleared before the new countdown starts, so its first tick does
                // not cancel it straight away.
                isPaused = false; // Establecer en Actividad continua 1/2
                isCanceled = false;// Establecer en Actividad continua 2/2

                // Reanudar timer con el tiempo restante:
                new CountDownTimer (timeRemaining, 100) {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();
                        } else {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Actualizar el progreso de la ProgressBar
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)){
                    String numero = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only read when the button is pressed, after onCreateView has
                    // assigned it below.
                    ttsManager.initQueue(numero);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Parar gif y timers
                gifImageView.stopAnimation();

                // Decir: Pausa
                if(sharedPref.getBoolean("voz", true)){
                    String numero = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(numero);
                }

                // The running countdown cancels itself at its next tick, and timeRemaining keeps
                // the last value it stored.
                isPaused = true; // Establecer en Actividad pausada

            }
        });

        // [1] Pone en pausa y va a Pausa anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Se pone en pausa
                isPaused = true;
                // isCanceled is set as well as isPaused so that neither flag alone is left to stop
                // the countdown before this fragment is replaced.
                isCanceled = true;

                // Decir: Pausa
                if(sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);

                    // The announcement is the pausa string followed by the current exercise's
                    // name, with no separator added here.
                    ttsManager.initQueue(pausa + ejercicio);
                }

                Fragment nfrag = new P2();
                loadFragment(nfrag);
            }
        });

        // [2] Pone en pausa y va a Pausa Siguiente
        ImageView right = rootView.findViewById(R.id.right);
        // Like left, but it announces ejercicioNext and goes to P3, the same target as a finished
        // countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Se pone en pausa
                isPaused = true;
                isCanceled = true;

                // Decir: Pausa
                if(sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                Fragment nfrag = new P3();
                loadFragment(nfrag);

            }
        });


        //  Cuenta Atrás
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar so the falling progress value drains from the opposite side.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

// Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000.
        long tiempoMillis = duration * 1000;

        // The first countdown starts as soon as the view is built; the progressBar and textView
        // fields it updates are assigned just above.
        new CountDownTimer (tiempoMillis,100){
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                        // Integer division truncates, so 29950 ms shows "29".
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualizar el progreso de la ProgressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Cuando termine la cuenta atrás del Fragment actual
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue is pressed.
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
        // Leaving the foreground, for example when DetailActCls opens, makes the running countdown
        // cancel itself on its next tick.
        isPaused=true;
    }

    // Cuenta atrás

    private void onCountdownFinish() {
        // Reached only when a countdown runs to zero without being cancelled.
        progressBar.setProgress(0);

        // Sonido Fin Ejercicio
        if(sharedPref.getBoolean("pito", true)){
            // The whistle depends on "pito", which defaults to true.
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String numero = getResources().getString(R.string.pausa);
            ttsManager.initQueue(numero + ejercicioNext);
        }

        Fragment nfrag = new P3();
        loadFragment(nfrag);

    }

    /**
     * Puts the given fragment in content_main in place of this one; commit schedules the swap
     * instead of doing it at once, and getActivity() must still return the host activity.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
