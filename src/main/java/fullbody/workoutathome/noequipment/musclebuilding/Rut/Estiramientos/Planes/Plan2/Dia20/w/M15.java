/*
 * Presents exercise 15, the last stretch of Dia20, using the name, GIF, description and video held
 * in static Dia20 fields, timed by Dia20.timeSerie seconds. The countdown ticks every 100 ms and
 * updates the label and progress bar only while isPaused and isCanceled are false; pause, info,
 * onPause and the left arrow set them, and continuar restarts from timeRemaining. There is no
 * forward arrow. Finishing shows and speaks the end string, stops the GIF, whistles if "pito"
 * allows and replaces this fragment with MFinal; the left arrow returns to P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P15;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in seconds from Dia20.timeSerie. It also scales the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and the left arrow. A tick that sees it cancels its timer and
     * leaves the display alone.
     */
    private boolean isPaused = false;
    /**
     * Only the left arrow raises it here, together with isPaused. continuar clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, which is where continuar restarts. It is 0
     * before any live tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtener los datos del ejercicio
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The last exercise has no successor, so there is no next-exercise name to load.
        ejercicio = Dia20.ejercicio15;
        desc = Dia20.desc15;
        gif = Dia20.gif15;
        video= Dia20.video15;

        // Configurar la interfaz de usuario y utilizar los datos obtenidos
        TextView textViewTitle =  rootView.findViewById(R.id.titulo);


        textViewTitle.setText(ejercicio);



        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Cargar el GIF utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Passed by the info listener to DetailActCls as its titulo, desc, gif and video extras.
        final String titu = ejercicio ;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejercicioi = rootView.findViewById(R.id.ejer15);
        ejercicioi.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicioi.getLayoutParams();
        // The freshly inflated view has not been laid out, so the in-place height change is picked
        // up at its first layout.
        params.height = 100; // Establecer la altura deseada en píxeles

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();

                // Opening the details stops the countdown until continuar is pressed.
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
        // parseInt throws NumberFormatException for a non-integer timeSerie. A zero value would
        // zero the duration * 10 divisor used on each tick.
        duration = Integer.parseInt(Dia20.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Continuar la cuenta regresiva

                isPaused = false;
                isCanceled = false;
                // Resuming always starts a new timer from timeRemaining, since the old timer
                // cancelled itself once paused.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same remaining-percentage formula as the first timer.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // While paused or cancelled, the tick updates nothing and cancels this
                            // timer, leaving timeRemaining at its last live value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The voice prompt plays unless the "voz" preference has been saved as false.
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

                // The running timer sees this flag and stops on its next tick, within about 100
                // ms.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the timer cancel on its next tick rather than keep updating the
                // outgoing fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String dialog = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // Going back speaks the pausa string plus this exercise's name.
                    ttsManager.initQueue(dialog+eje);
                }

                loadFragment(new P15());
            }
        });


        ImageView right = rootView.findViewById(R.id.right);
        // No exercise follows this one, so the forward arrow is removed from the layout and takes
        // no space.
        right.setVisibility(View.GONE);


        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar shrinks from the other side as the remaining percentage
        // drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // The click listeners above read ttsManager only when tapped, after it has been set here.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Initialize the countdown timer
        long timeInMillis = duration * 1000; // Convert to milliseconds

        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Truncated percentage left. With duration 40 the divisor is 400, so 30000 ms
                    // gives 75 and 399 ms gives 0.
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
        // Returning to the screen restarts the animation, while the countdown stays paused until
        // continuar.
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
        // Leaving the screen raises the pause flag, so the timer cancels on its next tick.
        isPaused = true;
    }

    /**
     * Ending the final exercise writes the end string into the timer label and freezes the GIF
     * before switching. MFinal lives in this same package, so it needs no import.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the end string instead of a next-exercise name, since none exists.
            String dialog = getResources().getString(R.string.end);
            ttsManager.initQueue(dialog);
        }
        loadFragment(new MFinal());
    }

    /**
     * Swaps the given fragment into content_main. The fragment must still be attached, because
     * getActivity() is not checked, and no back-stack entry is recorded.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
