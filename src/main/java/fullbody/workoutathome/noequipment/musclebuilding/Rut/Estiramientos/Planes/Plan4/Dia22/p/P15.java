/*
 * Runs the rest countdown shown before the fifteenth exercise of Dia22, reading the exercise's
 * details and the pause length from static fields on Dia22. onCreateView builds the view, hooks up
 * pause, info, back, skip and play controls, and starts a countdown that moves on to M15 when it
 * ends, with a whistle and spoken exercise name if the "pito" and "voz" preferences allow. Every
 * stop goes through the shared isPaused and isCanceled flags, which the live timer reads on each
 * tick before cancelling itself. Play resumes from the remaining time that the ticks record in
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M15;

public class P15 extends Fragment {

    /**
     * Previous exercise's name, spoken when the left control returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest; it sets both the countdown length and the progress scale.
     */
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of whichever timer is live; setting either flag makes that timer cancel
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks. Play restarts from this value, which is 0 if no tick has run
     * yet.
     */
    private long timeRemaining = 0;

    public P15() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Current references from Dia22's static fields are copied once, when the view is created.
        ejercicio0Name = Dia22.ejercicio14;
        ejercicioName = Dia22.ejercicio15;
        ejercicioDesc = Dia22.desc15;
        ejercicioGif = Dia22.gif15;
        ejercicioVideo = Dia22.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // This exercise's marker in the step row is drawn as the exercise icon, tinted and set 100
        // pixels high.
        ImageView exerciseImage = rootView.findViewById(R.id.ejer15);
        exerciseImage.setImageResource(R.drawable.ic_ejercicios);
        exerciseImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params1 = exerciseImage.getLayoutParams();
        params1.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both the animation and the countdown; returning
                // does not resume the countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pauseText = rootView.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause holds an int.
        duration = Integer.parseInt(Dia22.timePause);

        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar appears to drain from the other side.
        progressBar.setRotation(180);

        this.progressBar = progressBar;
        this.textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds, computed in int arithmetic first.
        long d = duration * 1000;

        ImageView background = rootView.findViewById(R.id.pausa);
        // Tapping the background pauses the countdown within one tick and speaks the pause phrase
        // if "voz" is on.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Stops this screen's timer through both flags, then goes back to M14 with the previous
        // exercise's name spoken.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Moves straight on to M15 and announces this exercise, with no whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M15());
            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        // Play announces continuing, restarts the animation, clears both flags and runs a new
        // timer for timeRemaining. When that timer finishes, it goes to M15 without whistle or
        // announcement.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // First countdown. For a 20-second pause, d = 20000. At 5000 ms left, the text reads "5"
        // and progress is 5000 / (20 * 10) = 25, so the bar runs from 100 down to 0.
        new CountDownTimer(d, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Unset preferences count as true, so the whistle and voice are on by default.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Forced to zero so the bar ends empty whatever the final tick wrote.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the animation restarts here; a countdown paused earlier waits for the play control.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown while the fragment is not in the foreground.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity's support fragment
     * manager. It needs the fragment attached, since getActivity() is dereferenced, and timer
     * finishes also call it.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
