/*
 * Runs the rest countdown before the eighth exercise of the day. The exercise's name, description,
 * gif and video come from static fields on Dia13, and the pause length in seconds comes from
 * Dia13.timePause. A CountDownTimer started in onCreateView ticks every 100 ms. Each tick updates
 * the seconds label and a percentage progress bar and saves the milliseconds left in
 * timeRemaining. When it finishes, it can whistle and speak the exercise name, then replaces the
 * screen with M8. Pause, info and onPause set isPaused so the next tick cancels the timer, and
 * continue starts a fresh timer from timeRemaining. Left and right set both flags and jump to M7
 * or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.timer.M8;

public class P8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every tick. Setting either one stops the running timer at its next
     * tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. The continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in whole seconds, parsed from Dia13.timePause.
     */
    private int duration;
    private GifImageView gifImageView ;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise's name, spoken when the left button goes back.
        // The other four fields describe the exercise this rest leads into.
        ejercicio0Name= Dia13.ejercicio07;
        ejercicioName= Dia13.ejercicio08;
        ejercicioDesc= Dia13.desc08;
        ejercicioGif= Dia13.gif08;
        ejercicioVideo= Dia13.video08;
        final TextView textOneButton = rootView.findViewById(R.id.titulo);
        textOneButton.setText(ejercicioName);

        // Marks this exercise's step indicator with a red-tinted icon and sets its height to 100
        // pixels.
        ImageView buttonImageViews = rootView.findViewById(R.id.ejer8);
        buttonImageViews.setImageResource(R.drawable.ic_ejercicios);
        buttonImageViews.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        buttonImageViews.getLayoutParams().height=100;

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif from the string in ejercicioGif. Its animation is then started and
        // stopped by the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Copies the details into locals so the click listener below can capture them.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout buttonOne = rootView.findViewById(R.id.info);
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the exercise details
                gifImageView.stopAnimation();
                // Opening the details counts as a pause: the running timer cancels on its next
                // tick and stays stopped until continue is pressed.
                isPaused = true;
                Intent nuevoform = new Intent(getContext(), DetailActCls.class);
                nuevoform.putExtra("titulo", title);
                nuevoform.putExtra("desc", desc);
                nuevoform.putExtra("gif", gif);
                nuevoform.putExtra("video", video);
                startActivity(nuevoform);
            }
        });

        TextView countdownTimer = (TextView) rootView.findViewById(R.id.textPausa);
        countdownTimer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timer = (Dia13.timePause);
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(timer);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar makes it drain in the opposite direction as the percentage drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds; for example, a duration of 30 gives 30000.
        long millisInput = duration * 1000;

        ImageView b0 = rootView.findViewById(R.id.pausa);
        b0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag. The timer cancels itself on its next tick, which
                // leaves timeRemaining at the last running value.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz= sharedPref.getBoolean("voz", true);
                if(voz){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }


            }
        });

        ImageView b1 = rootView.findViewById(R.id.left);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the pending timer cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;
                boolean voz= sharedPref.getBoolean("voz", true);
                if(voz){
                    // Going back speaks the previous exercise's name, then replaces the screen
                    // with M7.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView b2 = rootView.findViewById(R.id.right);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voz= sharedPref.getBoolean("voz", true);
                if(voz){
                    // Skipping ahead speaks this exercise's name and replaces the screen with M8
                    // without waiting out the rest.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView b3 = rootView.findViewById(R.id.continuar);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears both flags and starts a new timer from timeRemaining, the
                // milliseconds saved by the last running tick.
                boolean voz= sharedPref.getBoolean("voz", true);
                if(voz){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause left. With duration 30 and 15000
                            // ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, finishing after a resume plays no whistle and speaks
                    // no name; it only replaces the screen with M8.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts the countdown as soon as the view is built, with ticks every 100 ms.
        new CountDownTimer(millisInput, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start, 30000 ms over a duration of 30 gives 30000 / 300 = 100, and
                    // the value falls toward 0 as time runs out.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken name each follow a preference that defaults to on
                // when unset.
                boolean timer = sharedPref.getBoolean("pito", true);
                if (timer) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible, even if the countdown is still
        // paused.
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
        // Leaving the screen pauses the countdown. Nothing in this class clears isPaused on
        // return, so only the continue button resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main. getActivity() must be non-null, so this
        // works only while the fragment is attached, and commit applies the change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
