/*
 * Rest screen shown before the thirteenth exercise of this day's stretch plan. It loads that
 * exercise's data from Dia11's static fields, animates its GIF, and runs a 100 ms-tick countdown
 * of Dia11.timePause seconds that ends by replacing this screen with M13. Each tick shows the
 * whole seconds left, sets the progress bar, and saves the remainder in timeRemaining. Pause,
 * info, back, skip and onPause halt the countdown only through the isPaused and isCanceled flags,
 * which make the next tick cancel the timer. Continue clears them and starts a new timer from the
 * saved remainder.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name is the name announced when going back to M12; ejercicioName is this step's
     * exercise, used for the title, the info extras and the forward announcement.
     */
    String ejercicioName;   String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Holds the "voz" switch for speech and the "pito" switch for the final whistle; both default
     * to true when unset.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Seconds of rest parsed from Dia11.timePause. Progress divides by duration*10, so this must
     * be greater than zero.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * These flags are the only stop signal for the anonymous timers; a tick that sees either one
     * set cancels its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The countdown position saved by the latest tick that ran unpaused; it starts at 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // Index 12 supplies the name of the step before, and index 13 supplies everything shown
        // here.
        ejercicio0Name = Dia11.ejercicio12;
        ejercicioName = Dia11.ejercicio13;
        ejercicioDesc = Dia11.desc13;
        ejercicioGif = Dia11.gif13;
        ejercicioVideo = Dia11.video13;


        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights position 13 in the layout's row with the red-tinted exercise icon.
        ImageView gifAuxiliar = rootView.findViewById(R.id.ejer13);
        gifAuxiliar.setImageResource(R.drawable.ic_ejercicios);
        gifAuxiliar.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);


        ViewGroup.LayoutParams params = gifAuxiliar.getLayoutParams();
        // The height is set in raw pixels on the params object the view already holds.
        params.height = 100; // Establecer la nueva altura

        // Copies captured by the info listener below.
        String elNombre = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;


        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused, so the countdown is still halted when the
                // detail screen closes.
                gifImageView.stopAnimation();
                isPaused = true;

                // The exercise travels to DetailActCls as the "titulo", "desc", "gif" and "video"
                // extras.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", elNombre);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        final TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String myTimeString = Dia11.timePause;

        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException here, before
        // any timer starts.
        duration = Integer.parseInt(myTimeString);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A half-turn rotation flips the direction in which the bar's fill appears to shrink.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // Every prompt queued below goes through this one TTSManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives a 30000 ms countdown.
        long duration1 = duration*1000;

        // Inicio de controles

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees isPaused and cancels itself.
                isPaused = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String stringRep = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringRep);
                }
            }
        });

        ImageView btn1 = rootView.findViewById(R.id.left);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up so that whichever timer is running stops before the screen
                // changes.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String stringRep = ejercicio0Name;
                    ttsManager.initQueue(stringRep);
                }

                // Back loads M12 and speaks the previous exercise's name.
                Fragment fragment10 = new M12();
                loadFragment(fragment10);
            }
        });
        ImageView btn3 = rootView.findViewById(R.id.right);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String stringRep = ejercicioName;
                    ttsManager.initQueue(stringRep);
                }

                // Skipping the rest loads M13 immediately and speaks the upcoming exercise.
                Fragment fragment10 = new M13();
                loadFragment(fragment10);
            }
        });
        ImageView btn2 = rootView.findViewById(R.id.continuar);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz",true)) {
                    String stringRep = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringRep);
                }

                gifImageView.startAnimation();
                // Clearing both flags is what lets the new timer's ticks update the views.
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remainder. For example, 12600 ms left at the pause gives
                // a 12600 ms timer.
                long startTime = timeRemaining;

                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For a 30 s rest with 12600 ms left, this is 12600 / (30*10) = 42,
                            // the percent of the whole rest remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // When resumed, reaching zero only loads M13, with no whistle or announcement.
                    public void onFinish() {
                        Fragment fragment10 = new M13();
                        loadFragment(fragment10);
                    }
                }.start();
            }
        });

        // Fin de controles

        new CountDownTimer(duration1, 100) {
            // The initial full-length countdown. It keeps updating until a flag is set, then
            // cancels itself on that tick.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 12600 ms shows as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // At zero the timer optionally whistles and speaks the exercise name, clears the bar,
            // then replaces this screen with M13.
            public void onFinish() {
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String stringRep = ejercicioName;
                    ttsManager.initQueue(stringRep);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts the animation only; the countdown stays halted by isPaused until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background halts the countdown the same way the pause control does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Swaps the given fragment into content_main of the host activity. This needs
        // getActivity() to be non-null, so the fragment must still be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
