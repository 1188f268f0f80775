/*
 * Runs one timed exercise of a workout day as a fragment. It shows the exercise title and
 * animation from static fields of Dia01ActTime, counts down timeSerie seconds on a text label and
 * a progress bar, and then replaces itself in content_main with the next screen. The pause, info,
 * back and skip controls and onPause only set the isPaused and isCanceled flags; each running
 * timer reads them on its next tick and cancels itself. Resuming starts a fresh timer from
 * timeRemaining, the value stored by the last active tick. Voice and whistle cues depend on the
 * "voz" and "pito" default preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Screen for exercise 9 of this day: shows its animation and a countdown, then hands over to P10
 * when time runs out.
 */
public class M9 extends Fragment {


    /**
     * Filled at the start of onCreateView and read later by the click listeners and
     * onCountdownFinish.
     */
    String ejercicio, desc, gif, video,ejercicioNext;
    /**
     * Stays null until near the end of onCreateView. The listeners that speak through it can only
     * fire after the view is returned, and by then it is set.
     */
    private TTSManager ttsManager = null;
    /**
     * Shared stop flags: any tick that sees either one true cancels its own timer, so setting them
     * stops a countdown within about 100 ms without keeping a timer reference.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and the continue button builds its
     * new timer from this value. It is still 0 if continue is pressed before any tick has run.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Content is read from static fields of Dia01ActTime using index 9, and the name of index
        // 10 is kept to announce the next exercise.
        ejercicio = Dia01ActTime.ejercicio09;
        desc = Dia01ActTime.desc09;
        gif = Dia01ActTime.gif09;
        video = Dia01ActTime.video09;
        ejercicioNext = Dia01ActTime.ejercicio10;


        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif path or URL into the GifImageView, and onStart and onStop then drive
        // its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        //SUSTITUIME FOTO CON LA IMAGEN DE LA HERRAMIENTA.
        ImageView ejerImageView = (ImageView) view.findViewById(R.id.ejer9);
        ejerImageView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set on the layout params before the view is first laid out.
        ejerImageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown, so after returning the user
                // has to press continue to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Set length in seconds. parseInt throws NumberFormatException if timeSerie is not a plain
        // integer string, and that would fail the whole view creation.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer starts from the saved remaining time instead of resuming the old
                // one, which cancelled itself on a paused tick.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full set still left: with duration
                            // 30, 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Because of this cancel, onFinish never runs for this timer, so a
                            // paused or abandoned countdown cannot navigate.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // Only the flag is set here. The timer notices on its next tick, and timeRemaining
                // keeps the last value written before that.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the running timer stops on its next
                // tick, rather than finishing later and loading P10 over the new screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //AÑADIMOS EL NOMBRE DEL EJERCICIO A LA FRASE
                    String nombreEjercicio = ejercicio;
                    String intro = getResources().getString(R.string.pausa);
                    // The phrase and the name are joined with no separator, so any spacing must
                    // already be in the string resource.
                    ttsManager.initQueue(intro + nombreEjercicio);
                }
                // Left goes to P9, the screen for this same index, while right and the finished
                // countdown go to P10.
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //AÑADIMOS EL NOMBRE DEL EJERCICIO A LA FRASE
                    String nombreEjercicio = ejercicioNext;
                    String intro = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(intro + nombreEjercicio);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink from the other side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long, so a 45-second set gives
        // 45000 ms.
        final long DURACION = duration * 1000;
        // The first countdown starts as soon as the view is created, ticking every 100 ms with the
        // same logic as the continue button's timer.
        new CountDownTimer(DURACION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Leaving the screen pauses the countdown, so the timer cancels itself on its next tick
        // instead of navigating in the background.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero without being paused or canceled: whistle unless "pito" is
     * off, announce the next exercise, then move to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            //AÑADIMOS EL NOMBRE DEL EJERCICIO A LA FRASE
            String nombreEjercicio = ejercicioNext;
            String intro = getResources().getString(R.string.pausa);
            ttsManager.initQueue(intro + nombreEjercicio);
        }
        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever is in the activity's content_main container with the given fragment. The
     * host activity must have that container, and the fragment must still be attached, since
     * getActivity is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
