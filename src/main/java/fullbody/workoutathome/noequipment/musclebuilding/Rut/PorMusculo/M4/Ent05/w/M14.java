/*
 * Drives one timed exercise: it loads the exercise's name, description, GIF and video from
 * M4_5Activity's static fields and shows the name and GIF. It then counts down
 * M4_5Activity.timeSerie seconds on a text label and a rotated progress bar. Each timer checks
 * isPaused and isCanceled on every tick and cancels itself when either is set, and continue
 * rebuilds a timer from the stored timeRemaining. The left arrow opens P14 and announces this
 * exercise. The right arrow and the natural end both open P15 and announce ejercicio15, and the
 * end also plays a whistle if enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P15;

public class M14 extends Fragment {

    /**
     * ejercicioNext holds the ejercicio15 name, spoken by both the right arrow and
     * onCountdownFinish before P15 loads.
     */
    String ejercicio, desc, ejercicioNext;

    String gif, video;

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise. Zero would make duration*10 zero and throw ArithmeticException on the
     * first tick, so it must be at least 1.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * One of the two stop flags read by every tick. Pause, info and onPause set it, and only
     * continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons as the screen is left, so any live timer stops without updating the
     * replaced views.
     */
    private boolean isCanceled = false;

    /**
     * Remainder saved by the latest tick, from which continue restarts. Before any tick it is
     * still 0.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once per view creation; the next exercise's name comes from the ejercicio15 field.
        ejercicio = M4_5Activity.ejercicio14;
        desc = M4_5Activity.desc14;
        gif=M4_5Activity.gif14;
        video =M4_5Activity.video14;
        ejercicioNext =M4_5Activity.ejercicio15;
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide is bound to this fragment, so the GIF load follows the fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals freeze the values read above for the info listener.
        final String title = ejercicio;
        final String description = desc;
        final String con1=gif;
        final String con2=video;

        ImageView ejer14 = (ImageView) v.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        // 100 here is raw pixels, the unit of LayoutParams height.
        ejer14.getLayoutParams().height = 100;

        LinearLayout info= (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens with the countdown halted: isPaused makes the timer
                // cancel on its next tick, and returning does not resume it.
                gifImageView.stopAnimation();
                isPaused=true;

                // Passes the values under the extras keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", con1);
                intent.putExtra("video", con2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as an integer or NumberFormatException is thrown here; "45" gives
        // 45 seconds.
        duration= Integer.parseInt(M4_5Activity.timeSerie);
        //Añadimos un boton para continuar

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(  ) {
            @Override
            public void onClick(View view) {
                // Clearing both flags first lets the new timer's ticks pass the check.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                // Resume the countdown timer if it was paused
                long millisUntilFinished = timeRemaining;
                // The paused timer cannot be restarted, so a new one starts from timeRemaining
                // with the same interval of 100.
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualiza el tiempo restante
                        if (!isPaused && !isCanceled) {
                            // Actualiza el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the percent left: at duration 20, duration*10
                            // is 200, so 10000 ms maps to 50 and 19999 to 99.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            // Almacena el tiempo restante en timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Reproducir audio (1) continuemos
                if (sharedPref.getBoolean("voz", true)){
                    // Speaks the continue prompt only when "voz" is on; it defaults to on.
                    CharSequence weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter.toString());
                }
            }
        });

        //Añadimos un boton pausa
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops on the next tick that sees isPaused, and timeRemaining keeps
                // its last value for continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    CharSequence pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause.toString());
                }
                isPaused = true;
            }
        });


        //Añadimos un boton para pausa y resumen
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before the transaction keeps the live timer from writing to
                // this screen's views after it is replaced.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){
                    CharSequence pausa = getResources().getString(R.string.pausa);
                    CharSequence resumen = ejercicio;
                    // The pause string and the current exercise name are joined with no separator.
                    ttsManager.initQueue(pausa.toString() + resumen);
                }
                // The left arrow shows P14 with this exercise's name announced.
                loadFragment(new P14());
            }
        });
        //Añadimos un boton para pausa y resumen
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){
                    CharSequence pausa = getResources().getString(R.string.pausa);
                    CharSequence resumen = ejercicioNext;
                    // Announces the next exercise, as the end of the countdown also does.
                    ttsManager.initQueue(pausa.toString() + resumen);
                }
                loadFragment(new P15());
            }
        });

        // Inicializar ProgressBar y TextView
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotar 180º la barra de progreso
        progressBar.setRotation(180);
        // The views are bound before the timer below starts. The listeners above reach them only
        // when clicked, after this method has returned.
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must exist before the timer starts, since onCountdownFinish speaks through it.
        ttsManager.init(this.getContext());


        //Añadimos el reloj al diseno

        new CountDownTimer(1000*duration,100) {

            // The first timer runs 1000*duration ms. For duration 20, a tick at 12500 ms shows 12
            // and sets progress 62.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(""+ millisUntilFinished/1000);
                    int progress = (int) ((millisUntilFinished / (duration*10)) );
                    progressBar.setProgress(progress);
                    // Almacena el tiempo restante en timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // Reached at the end of a countdown, and moves the flow on to P15.
            public void onFinish() {
                // Called when countdown timer finishes
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // Restarts only the animation; a countdown stopped by isPaused stays stopped.
        super.onStart();

        // The activity is about to become visible.
        gifImageView.startAnimation();

    }
    @Override
    public void onStop() {
        super.onStop();

        // The activity is no longer visible.
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();

        // The activity is about to be paused.
        gifImageView.stopAnimation();
        // Any lifecycle pause also stops the countdown through isPaused, so the user resumes it
        // with continue.
        isPaused = true;

    }

    //Funcion para cargar el fragment siguiente una vez finalizado el ejercicio
    private void onCountdownFinish() {

        // Forces the bar to zero, since the last tick's value can be above it.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" was turned off; it defaults to true.
        if (sharedPref.getBoolean("pito", true)){

            // Sonido del silbato (2)
            SoundPool.playWhistle(getContext());
        }
        // Says the pause string plus the next name, the same as the right arrow.
        if (sharedPref.getBoolean("voz", true)){
            CharSequence pausa = getResources().getString(R.string.pausa);
            CharSequence resumen = ejercicioNext;
            ttsManager.initQueue(pausa.toString() + resumen);
        }
        loadFragment(new P15()); // Load the next fragment after countdown timer finishes
    }

    //Funcion para cargar los fragments
    public void loadFragment(Fragment fragment) {
        // getActivity() is null when the fragment is detached, so this must run while it is
        // attached. The replace in content_main commits asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
