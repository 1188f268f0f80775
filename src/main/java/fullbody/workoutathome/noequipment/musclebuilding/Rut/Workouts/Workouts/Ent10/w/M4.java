/*
 * Runs one timed exercise set of the Ent10 routine as a fragment. onCreateView loads the fourth
 * exercise's text and media from static fields of Ent10Activity, wires the buttons, and starts a
 * countdown that updates a seconds label and a progress bar every 100 ms. The isPaused and
 * isCanceled fields are shared by every timer and button: setting either one makes the running
 * timer cancel itself on its next tick. timeRemaining keeps the last reported milliseconds so that
 * continue can start a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.pause.ExercisePauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P5;

/**
 * Timed screen for the fourth exercise of the Ent10 routine. It counts down
 * Ent10Activity.timeSerie seconds, then replaces itself with P5. The left button goes to ExercisePauseFragment4 and
 * the right button skips to P5.
 */
public class M4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the set in whole seconds, parsed from Ent10Activity.timeSerie. It is also the base
     * of the divisor for the progress percentage.
     */
    private int duration;

    /**
     * Package-private strings for the current exercise and the name of the next one. Inside
     * onCreateView the field ejercicio is hidden by a local ImageView with the same name.
     */
    String ejercicio, video, gif, desc, ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Assigned near the end of onCreateView, after the listeners are attached. The listeners only
     * read it when clicked, and by then it is set.
     */
    private TTSManager ttsManager = null;
    /**
     * Every tick polls these two flags, so a pause, exit or skip stops the running timer within
     * about one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields on Ent10Activity must be filled before this fragment is created.
        // ejercicioNext is used only in spoken announcements.
        ejercicio = Ent10Activity.ejercicio04;
        desc = Ent10Activity.desc04;
        gif = Ent10Activity.gif04;
        video = Ent10Activity.video04;
        ejercicioNext = Ent10Activity.ejercicio05;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These copies let the anonymous listener capture the values. Once the next line declares
        // a local ImageView named ejercicio, the field can no longer be reached by its plain name.
        String tituloDet = ejercicio, descDet = desc, gifDet = gif, videoDet = video;

        // Marks this exercise's slot with an icon. The height of 100 is in raw pixels and is
        // written directly into the existing layout params.
        ImageView ejercicio = view.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        layoutParams.height = 100;


        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details freezes the gif and the count. Nothing restarts them on
                // return, so the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloDet);
                intent.putExtra("desc", descDet);
                intent.putExtra("gif", gifDet);
                intent.putExtra("video", videoDet);
                startActivity(intent);

            }
        });

        // The "voz" and "pito" keys are read on each use and default to true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer, and then no
        // view is returned.
        duration = Integer.parseInt(Ent10Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old timer is not resumed; a new one counts down from timeRemaining. For
                // example, a pause with 12400 ms left restarts the count at 12400 ms. Both flags
                // are cleared first, or the new timer would cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar la cuenta regresiva
                isCanceled = false; // Restablecer la cancelación
                long remainingTime = timeRemaining; // Obtener el tiempo restante almacenado
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar la cuenta regresiva actual si se cancela
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only raises the flag. The timer cancels on its next tick, and
                // timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }

                isPaused = true; // Pausar la cuenta regresiva
            }
        });

        ImageView salir = view.findViewById(R.id.left);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replacement so that this fragment's timer
                // cancels instead of reaching onFinish and loading P5 on top of the pause screen.
                isPaused = true; // Pausar la cuenta regresiva al salir del fragmento
                isCanceled = true; // Establecer la cancelación

                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.pausa);
                    // M4.this is needed because the local ImageView ejercicio hides the String
                    // field here.
                    ttsManager.initQueue(say + M4.this.ejercicio);
                }

                loadFragment(new ExercisePauseFragment4());
            }
        });

        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta regresiva al salir del fragmento
                isCanceled = true; // Establecer la cancelación

                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(say + ejercicioNext);
                }

                // Skipping leads to the same screen as a finished countdown, but without the
                // whistle.
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The product is computed in int and then widened to long.
        long durationInMillis = duration * 1000;

        // Each tick shows whole seconds by integer division, so 12999 ms displays 12.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar la cuenta regresiva actual si se cancela
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Shows the percentage of the set still left. With a duration of 30 the divisor is
                // 300, so 30000 ms gives 100 and 15000 ms gives 50.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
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
        // Leaving the screen also pauses the count. There is no onResume override, so the count
        // stays paused until continue is pressed.
        isPaused = true;
    }

    /**
     * The bar is set to 0 explicitly so it ends empty whatever value the last tick left.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String say = getResources().getString(R.string.pausa);
            ttsManager.initQueue(say + ejercicioNext);
        }

        loadFragment(new P5());
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return here. The commit runs asynchronously on the main thread.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
