/*
 * Runs the rest countdown that comes before one exercise of a day plan. It shows the next
 * exercise's name and GIF, counts down a pause read from Dia10.timePause, and then replaces itself
 * with the M6 fragment in the host activity's content_main container. The buttons and the running
 * timer share three fields: isPaused, isCanceled and timeRemaining. On each tick the timer cancels
 * itself if either flag is set, and otherwise stores the milliseconds left. The continue button
 * starts a new timer from that stored value, so pausing and resuming need no other state.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M6;

public class P6 extends Fragment {

    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;

    private int duration;
    /**
     * If either flag is set, the running countdown calls cancel() on its next tick. The navigation
     * buttons also set isCanceled, and continue clears both flags before it starts a new timer.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled. Continue restarts the countdown
     * from this value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when the user goes back. The other
     * four fields describe the exercise that this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This pause sits between entries 05 and 06 of Dia10, so only the previous name comes from
        // 05.
        ejercicio0Name = Dia10.ejercicio05;
        ejercicioName = Dia10.ejercicio06;
        ejercicioDesc = Dia10.desc06;
        ejercicioGif = Dia10.gif06;
        ejercicioVideo = Dia10.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Load the GIF using Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView thumbnailIcon = view.findViewById(R.id.ejer6);
        thumbnailIcon.setImageResource(R.drawable.ic_ejercicios);
        thumbnailIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        thumbnailIcon.getLayoutParams().height = 100;



        // Final copies, so the anonymous click listener below can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ir a la segunda actividad cuando se hace clic en la LinearLayout
                gifImageView.stopAnimation();
                // The flag stops the countdown on its next tick while the detail screen is open.
                // The user resumes it with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is stored as text, in seconds. Text that is not a number makes parseInt
        // throw NumberFormatException here.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // initialize the TTS Manager:
        ttsManager = new TTSManager();
        // Every spoken cue in this fragment is queued through this one instance, created each time
        // the view is built.
        ttsManager.init(getContext());


        // Crear un temporizador de cuenta regresiva con la duración de la pausa y un intervalo de 100 milisegundos
        long duration1 = duration * 1000;

        ImageView play_button = view.findViewById(R.id.pausa);
        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag and stops the GIF. The timer sees the flag within
                // about 100 ms and cancels, and timeRemaining keeps its last value for continue.
                isPaused = true;

                // The "voz" preference counts as true if it has never been stored.
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });


        ImageView left_button = view.findViewById(R.id.left);
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of counting on toward its own loadFragment call.
                isCanceled = true;


                if(sharedPref.getBoolean("voz", true)){
                    // Going back announces the previous exercise by name before M5 is shown.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });


        ImageView right_button = view.findViewById(R.id.right);
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    // Skipping ahead goes to the same M6 as the natural end, but at once and
                    // without the whistle.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });


        ImageView continuar_button = view.findViewById(R.id.continuar);
        continuar_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // The flags must be cleared first. Otherwise the new timer's first tick would see
                // them set and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, not from the full pause. For example, pausing with
                // 12400 ms left restarts a 12400 ms countdown. Its onFinish plays no whistle and
                // speaks nothing before it moves on.
                new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the time left as hundredths of the full pause. With
                            // duration 30, 15000 ms left gives 15000 / 300 = 50. The divisor
                            // always uses the full pause, so a resumed bar carries on from where
                            // it stopped.
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        // duration1 is the pause in milliseconds, so 20 seconds becomes 20000.
        new CountDownTimer(duration1, 100) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 2999 ms displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Método llamado cuando el temporizador de cuenta regresiva ha llegado a cero:
            public void onFinish() {
                // The whistle follows the "pito" preference, which also defaults to true. The
                // sound and speech are queued before the fragment is swapped.
                if(sharedPref.getBoolean("pito", true)){
                    // play sound pool:
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forces the bar to empty, whatever value the last tick left.
                progressBar.setProgress(0);
                loadFragment(new M6());

            }
        }.start();

        return view;
    }

    /**
     * Only the animation restarts here. A countdown stopped by onPause stays stopped until
     * continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Start the GIF animation when the fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the GIF animation when the fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause the GIF when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the foreground sets the shared flag, so the countdown cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in the host activity's content_main container. getActivity()
     * must return an activity, so the fragment must still be attached when a listener or timer
     * calls this.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager:
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment:
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement; it does not run it immediately.
        fragmentTransaction.commit(); // save the changes

    }

}
