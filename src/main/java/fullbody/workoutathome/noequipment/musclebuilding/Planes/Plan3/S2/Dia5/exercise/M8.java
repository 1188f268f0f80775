/*
 * Runs one timed exercise screen. The exercise name, description, GIF, video and next exercise
 * come from static fields of Dia05ActTime, and the length in seconds is parsed from
 * Dia05ActTime.timeSerie. A countdown started in onCreateView updates the timer text and the
 * progress bar. The pause, info and arrow buttons and onPause only set the isPaused and isCanceled
 * flags, and the running countdown cancels itself at its next tick when it sees one. The continue
 * button starts a fresh countdown from timeRemaining, which is the value of the last unpaused
 * tick. Spoken prompts go through TTSManager when the "voz" preference is on, which is its
 * default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.pause.Dia5PauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.pause.Dia5PauseFragment9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen of this day. On finish or right arrow it replaces itself with Dia5PauseFragment9, on
 * left arrow with Dia5PauseFragment8; the current exercise and the next one are read from Dia05ActTime.
 */
public class M8 extends Fragment {

    /**
     * Filled from Dia05ActTime in onCreateView. ejercicio is spoken on the left arrow;
     * ejercicioNext is spoken on the right arrow and at the end of the countdown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Shared by the click handlers, onPause and every countdown created here. A countdown cancels
     * itself on the first tick that finds either flag set, so a flag stops the timer within about
     * one 100 ms tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave this screen. The continue button clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button uses it as the
     * length of its new countdown. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All five values are read once, here, so later changes to Dia05ActTime do not reach this
        // screen.
        ejercicio = Dia05ActTime.ejercicio08;
        desc = Dia05ActTime.desc08;
        gif = Dia05ActTime.gif08;
        video = Dia05ActTime.video08;
        ejercicioNext = Dia05ActTime.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the view. From then on the animation is started and
        // stopped by onStart, onStop and the pause, info and continue buttons.
        Glide.with(this).load(gif).into(gifImageView);


        // Effectively final copies, so the anonymous info listener can capture the values read
        // above.
        String titleExercise = ejercicio;
        String descExercise = desc;
        String gifExercise = gif;
        String videoExercise = video;
        // Creación de instancia de ImageView
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8); // Establecer la imagen del recurso
        // LayoutParams heights are in pixels, so this is 100 px at any screen density; it is set
        // before the view is first laid out.
        imageView.getLayoutParams().height = 100;

        // Acción info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before the detail activity covers this screen; the user
                // resumes it with the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise);
                intent.putExtra("desc", descExercise);
                intent.putExtra("gif", gifExercise);
                intent.putExtra("video", videoExercise);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds written as text, or parseInt throws
        // NumberFormatException. A value of 0 would also make the duration * 10 divisor in onTick
        // zero.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);


        //Acción de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Snapshot of where the paused timer stopped. For example, 12400 ms left gives a
                // new 12400 ms countdown, and its ticks keep updating the field itself.
                long timeRemainingCopy = timeRemaining;

                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is still the full duration, so the bar carries on from
                            // where it paused instead of refilling. With duration 30 and 12400 ms
                            // left it shows 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else cancel();
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is read at click time. By then the end of onCreateView has assigned
                // and initialised it.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //BOTÓN PAUSE
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               gifImageView.stopAnimation();
               //confirmação de pressionar um botão
               if (sharedPref.getBoolean("voz", true)) {
                   String text = getResources().getString(R.string.sn_pause);
                   ttsManager.initQueue(text);
               }
               // The countdown notices this flag at its next tick and cancels; timeRemaining keeps
               // the last value shown.
               isPaused = true;
           }
        });

        //boton izquierdo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so the running countdown cancels on its next
                // tick instead of counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The left arrow speaks this screen's own exercise, while the right arrow and
                    // the finish speak the next one.
                    String ejercicio = M8.this.ejercicio;
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new Dia5PauseFragment8());
            }
        });

        //boton derecho
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext = M8.this.ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new Dia5PauseFragment9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);  //progress bar
        // Turning the bar by 180 degrees mirrors it, so it drains from the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);  //temporizador en el centro de la progressbar
        // Assigned after the listeners are registered but before any of them can run, because
        // clicks only arrive once the returned view is shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Progress Bar
        new CountDownTimer(duration*1000, 100) { //ms
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled)  {
                    long segundos = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(segundos));
                    // Percentage of time left. With duration 30 the divisor is 300, so 30000 ms
                    // gives 100, 15000 ms gives 50 and 299 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A cancelled timer is done for good; resuming needs the new one built by the
                    // continue button.
                    cancel();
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
        // Paired with onStop, so the GIF animates only while the fragment is visible. It does not
        // restart a paused countdown.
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
        // Leaving the foreground also pauses the countdown, so after returning the user must press
        // continue.
        isPaused = true;
    }

    /**
     * Runs once the countdown reaches zero: whistle if "pito" is on, voice announcement if "voz"
     * is on, then moves to Dia5PauseFragment9. Both settings default to on when unset.
     */
    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, e.g. 100 ms left with duration 1 shows 10,
        // so it is cleared here.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioNext = M8.this.ejercicioNext;
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        Dia5PauseFragment9 p9 = new Dia5PauseFragment9();
        loadFragment(p9);
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run while attached.
        // The new fragment takes R.id.content_main and the transaction is not added to the back
        // stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
