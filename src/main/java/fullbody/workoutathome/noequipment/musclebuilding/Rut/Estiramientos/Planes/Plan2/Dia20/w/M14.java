/*
 * Shows exercise 14 of Dia20 as a timed stretch: its name, GIF, description and video come from
 * static Dia20 fields, and the countdown length is Dia20.timeSerie seconds. Each 100 ms tick
 * updates the seconds label and rotated progress bar only while neither isPaused nor isCanceled is
 * set; otherwise the tick cancels its own timer. Pause, info, onPause and the arrows set those
 * flags, and continuar clears them and starts a new timer from timeRemaining. Finishing whistles,
 * announces exercise 15 according to the "pito" and "voz" preferences and swaps in P15; the left
 * arrow swaps in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise, taken from Dia20.timeSerie. The progress formula divides by ten times
     * this.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, onPause and both arrows. Each tick checks it and cancels the timer
     * rather than updating views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, alongside isPaused. continuar resets both.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the most recent unpaused tick. It is the starting amount
     * for the timer continuar creates, and it is 0 until the first live tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video ;
    /**
     * Name of exercise 15, used in the spoken prompt when moving on to P15.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtener los datos del ejercicio
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These Dia20 statics are read once when the view is built, so they must be populated
        // before this fragment is created.
        ejercicio = Dia20.ejercicio14;
        desc = Dia20.desc14;
        gif =Dia20.gif14;
        video= Dia20.video14;
        ejercicioNext= Dia20.ejercicio15;

        // Configurar la interfaz de usuario y utilizar los datos obtenidos
        TextView textViewTitle =  rootView.findViewById(R.id.titulo);


        textViewTitle.setText(ejercicio);



        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Cargar el GIF utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Copies sent to DetailActCls by the info listener under the titulo, desc, gif and video
        // keys.
        final String titu = ejercicio ;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejercicioi = rootView.findViewById(R.id.ejer14);
        ejercicioi.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicioi.getLayoutParams();
        // The view has not yet been measured, so editing its LayoutParams object directly is
        // enough for the new height to apply at first layout.
        params.height = 100; // Establecer la altura deseada en píxeles

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();

                // Viewing the details pauses the countdown. continuar is needed to resume it
                // afterwards.
                isPaused = true;
                // Iniciar la otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);


                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g );
                intent.putExtra("video", v );

                startActivity(intent);

            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException during view creation.
        // A value of zero would make the tick's duration * 10 divisor zero.
        duration = Integer.parseInt(Dia20.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Continuar la cuenta regresiva

                isPaused = false;
                isCanceled = false;
                // A new timer is created for each resume, starting from timeRemaining. The
                // previous one already cancelled itself when it saw the pause flag.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left, computed exactly as in the initial timer.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Recording the remaining time on every live tick is what continuar
                            // relies on to resume at this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // With a flag raised, the tick skips all updates, so timeRemaining
                            // keeps its last live value, and it cancels this timer.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The "voz" preference counts as enabled when it has never been stored.
                if (sharedPref.getBoolean("voz", true)){
                    String dialog = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dialog);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String dialog = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dialog);
                }

                // The countdown stops on the timer's next tick after this flag is set, at most 100
                // ms later.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel itself instead of updating a
                // fragment that is about to be replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String dialog = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // Backing out speaks the pausa string followed by this exercise's own name.
                    ttsManager.initQueue(dialog+eje);
                }

                // Left goes to P14. Right and the natural end both go to P15.
                loadFragment(new P14());
            }
        });


        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String dialog = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    // Moving forward speaks the next exercise's name, as onCountdownFinish does.
                    ttsManager.initQueue(dialog+eje);
                }
                loadFragment(new P15());

            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so the falling remaining-time value empties it from the
        // opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // The TTS manager is set up after the click listeners are registered. They only read
        // ttsManager when tapped, which is after this point.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Initialize the countdown timer
        long timeInMillis = duration * 1000; // Convert to milliseconds

        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage remaining, truncated. With duration 20 the divisor is 200, so
                    // 10000 ms gives 50 and 1999 ms gives 9.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back into view restarts the GIF only. The countdown itself waits for continuar.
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
        // Sending the app or screen to the background raises the pause flag, so the timer cancels
        // on its next tick.
        isPaused = true;
    }

    /**
     * Called only from a timer's onFinish. Sound and voice are both on by default when "pito" or
     * "voz" is unset.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String dialog = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(dialog + eje);
        }
        loadFragment(new P15());
    }

    /**
     * Puts the given fragment into content_main in place of this one. It needs the fragment to be
     * attached, because getActivity() is used without a check. The transaction is not added to the
     * back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
