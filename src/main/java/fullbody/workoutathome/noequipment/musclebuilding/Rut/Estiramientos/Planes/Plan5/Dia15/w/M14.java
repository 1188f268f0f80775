/*
 * Runs one timed exercise screen. It loads exercise 14's data from Dia15's static fields, plays
 * its GIF, and counts down Dia15.timeSerie seconds on a text label and a reversed progress bar.
 * Pause, info, left, right and onPause only set isPaused or isCanceled; the active CountDownTimer
 * sees the flag on its next tick and cancels itself, and timeRemaining keeps the last value so
 * continue can start a new timer from there. At the end the whistle and spoken cue play as the
 * "pito" and "voz" preferences allow, and P15 replaces this fragment. Left jumps to P14 and right
 * to P15, both cancelling the timer first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise. It sets the timer length and is the divisor base for the progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is updated only by ticks that run while both flags are clear, so it holds the time left
     * when the countdown last stopped.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Reads static fields of Dia15, so they must be populated before this fragment is created.
        ejercicio = Dia15.ejercicio14;
        desc = Dia15.desc14;
        gif = Dia15.gif14;
        video = Dia15.video14;
        ejercicioNext = Dia15.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // The listener below needs effectively final locals, because anonymous classes cannot
        // capture the mutable fields as values.
        String mtitulo = ejercicio;
        String mdesc = desc;
        String mgif = gif;
        String mvideo = video;

        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);

        /////////////////////// tamaño imagen
        ImageView imageView = ejer14;

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The value is in pixels, so the icon's size does not scale with density.
        layoutParams.height = 100;
        /////////////////////


        // Configura el listener para el botón
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown at its next tick, and it
                // stays stopped until continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These are the extra keys sent to DetailActCls, and they must match the keys it
                // reads.
                intent.putExtra("titulo", mtitulo);
                intent.putExtra("desc", mdesc);
                intent.putExtra("gif", mgif);
                intent.putExtra("video", mvideo);
                startActivity(intent);

            }
        });



        // Inicializamos el SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a whole number in
        // decimal text.
        duration = Integer.parseInt(Dia15.timeSerie);


        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica del botón "continuar"
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A timer that cancelled itself cannot be resumed, so a new one starts from the
                // last recorded remaining time.
                long newDuration = timeRemaining;

                // Inicia el CountDownTimer con el nuevo tiempo
                new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percentage of time left: with duration 45 the divisor is
                            // 450, so 45000 ms maps to 100 and 9000 ms to 20. A duration of 0 is
                            // not allowed here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voice cue is on by default and off only when "voz" is saved as false.
                if (sharedPref.getBoolean("voz",true)){
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica del botón "stop"
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }

                // Only the flag changes here, and the timer notices it on the next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica del botón "left"
                isPaused = true;
                // Both flags are needed so the abandoned timer cancels instead of finishing later
                // and loading P15 over the new screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String voz = getResources().getString(R.string.pausa);
                    // Announces the current exercise, since left goes back to P14.
                    String sig = ejercicio;
                    ttsManager.initQueue(voz + sig);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);


            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica del botón "right"
                isPaused = true;
                // Right ends this exercise early with the same cue and destination as
                // onCountdownFinish, but plays no whistle.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String voz = getResources().getString(R.string.pausa);
                    String sig = ejercicioNext;
                    ttsManager.initQueue(voz + sig);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);


            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The listeners use ttsManager only when clicked, which happens after this assignment.
        ttsManager.init(getContext());


        // Convierte la duración a milisegundos
        long durationInMillis = duration * 1000;

         // The first countdown starts as soon as the view is built, so the bar and label fields
         // above must already be set.
         new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausa el timer
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // The countdown does not restart on its own after this; the user has to press continue.
        isPaused = true;
    }



    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Reproducir pito y voz si están habilitados
        if (sharedPref.getBoolean("pito", true)) {
            // "pito" defaults to true, so the whistle plays unless it was switched off.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa);
            String sig = ejercicioNext;
            ttsManager.initQueue(voz + sig);
        }
        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // The host activity must still be attached, since getActivity() is null otherwise. The
        // replace adds no back-stack entry.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
