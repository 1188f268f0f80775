/*
 * Runs the timed screen for the fifteenth and last exercise of the Hiit03Act routine, with the
 * same layout, pause and continue logic as the other exercise screens. It reads that exercise's
 * data from static Hiit03Act fields and counts down Hiit03Act.timeSerie seconds. The buttons and
 * onPause only set flags, and the running timer polls them on each tick, cancels itself and leaves
 * its remainder in timeRemaining for continue. There is no forward button. The left button returns
 * to P15. When the countdown ends, the screen shows and speaks the end text and moves to MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.frags.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * No next-exercise name is kept, because every exit from this screen either goes back or ends
     * the routine.
     */
    String ejercicio;
    String gif, video, desc;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * isCanceled is set only by the left button; isPaused is also set by pause, info and onPause.
     */
    private boolean isCanceled = false;
    /**
     * Holds the remainder from the last live tick, such as 8300 ms, and is read only when continue
     * builds a new timer.
     */
    private long timeRemaining = 0; //  tiempo restante del cronómetro
    private SharedPreferences sharedPref;
    private int duration;

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // These are read once when the view is created, from the fifteenth set of Hiit03Act
        // fields.
        ejercicio = Hiit03Act.ejercicio15;
        desc = Hiit03Act.desc15;
        gif = Hiit03Act.gif15;
        video = Hiit03Act.video15;

        final TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String ur = gif;
        final String vid = video;

        // Highlights the fifteenth indicator slot, ejer15, and forces its height to 100 pixels
        // before the first layout.
        ImageView cuentaImageView = view.findViewById(R.id.ejer15);
        cuentaImageView.setImageResource(R.drawable.ic_tool_8);
        cuentaImageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Reading the details pauses the countdown, and only the continue button starts it
                // again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", ur);
                intent.putExtra("video", vid);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw and view creation fail.
        duration = Integer.parseInt(Hiit03Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Cambiar isPaused a false
                isCanceled = false; // Cambiar isCanceled a false

                // Crear un nuevo CountDownTimer con la duración restante
                long newDuration = timeRemaining;

                // The flags are cleared before this timer starts; otherwise its first tick would
                // see isPaused and cancel it.
                new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // cancelar el CountDownTimer si se pausa o si se cancela
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // actualizar el TextView
                            // With duration 45 the divisor is 450, so a remainder of 45000 ms maps
                            // to 100 and 9000 ms maps to 20.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // convertir a rango 0-100
                            progressBar.setProgress(progress); // actualizar el ProgressBar
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Código para manejar el evento de finalización del countdown
                        onCountdownFinish();
                    }
                }.start();
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    // The voz preference defaults to true, so the resume phrase is spoken unless
                    // the user turned it off.
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);

                }
            }
        });
        /*pause*/
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true; // Cambiar isPaused a true
            }
        });

        //LEFT
        final ImageView sig = view.findViewById(R.id.left);
        sig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Cambiar isPaused a true
                // Setting both flags makes the running timer stop on its next tick, so it does not
                // reach onCountdownFinish after the screen is replaced.
                isCanceled = true; // Cambiar isCanceled a true

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);

                    // This names the current exercise, not a following one; the pausa text is
                    // joined to it with no separator.
                    String voz = pause + ejercicio;

                    ttsManager.initQueue(voz);
                }

                loadFragment(new P15());
               
            }
        });

        //RIGHT
        ImageView next = view.findViewById(R.id.right);
        // The forward button is removed from the layout entirely, so the only way forward is to
        // let the countdown finish.
        next.setVisibility(View.GONE);

        // Obtener la referencia al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the falling percentage drain from the opposite side of the bar.
        progressBar.setRotation(180); // rotar 180 grados para que el progreso sea descendente

        // Obtener la referencia al TextView
        textView = view.findViewById(R.id.timer);
        // The listeners look up ttsManager only when clicked, so creating it after they are
        // registered still gives them this instance.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Crear un nuevo CountDownTimer con la duración de la serie y un intervalo de 100 milisegundos
        int seconds = 1000;
        // duration * seconds is evaluated as int before widening; 20 seconds gives 20000 ms.
        long totalDuration = duration * seconds;

        // The countdown starts only after progressBar and textView are assigned, because its ticks
        // write to both.
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // cancelar el CountDownTimer si se pausa o si se cancela

                } else {
                    // Seconds are floored, so 19999 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // actualizar el TextView
                    int progress = (int) (millisUntilFinished / (duration * 10)); // convertir a rango 0-100
                    progressBar.setProgress(progress); // actualizar el ProgressBar
                    timeRemaining = millisUntilFinished; // actualizar timeRemaining
                }
            }

            @Override
            public void onFinish() {
                // Código para manejar el evento de finalización del countdown
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /*gif start*/
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a timer stopped by onPause stays stopped.
        gifImageView.startAnimation();
    }


    /*gif stop*/
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /*gif stop*/
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown stops when the screen leaves the foreground, and the user resumes it with
        // continue.
        isPaused = true; // Establecer la variable isPaused en true
    }

    /*Countdown_Finish*/
    private void onCountdownFinish() {
        // The bar is zeroed because the final tick may have left a value above 0.
        progressBar.setProgress(0);
        // The label switches from the seconds count to the end text as the final state.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // The pito preference defaults to true, so the whistle plays unless it was disabled.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //VOZ
        if (sharedPref.getBoolean("voz", true)) {
            // Unlike the other exercise screens, this one speaks the end text instead of a pause
            // plus an exercise name.
            String apagado = getResources().getString(R.string.end);

            ttsManager.initQueue(apagado);

        }
        /*next page*/
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {


        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replace removes this fragment from content_main, and commit only schedules the
        // change.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
