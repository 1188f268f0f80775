/*
 * Runs the pause screen shown before one exercise of the day: it shows the upcoming entry's title
 * and GIF from Dia24, then counts down Dia24.timePause seconds. onCreateView reads the Dia24
 * fields, wires the info, pause, continue, left and right buttons, and starts the first countdown.
 * Each 100 ms tick updates the seconds label and the progress bar and stores the time left in
 * timeRemaining. The flags isPaused and isCanceled are shared by the listeners, the lifecycle
 * callbacks and both timers; setting either one makes a running timer cancel itself on its next
 * tick. Continue starts a new timer from timeRemaining, and when a timer finishes, this fragment
 * is replaced with M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise.M8;

/**
 * Pausa
 */
public class P8 extends Fragment {
    /**
     * Created and initialized in onCreateView; every spoken prompt on this screen goes through its
     * queue.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia24.timePause; it sets the countdown length and
     * is also the divisor in the progress formula.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name (Dia24.ejercicio07) is spoken when going back; the other four describe the
     * upcoming entry.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    /**
     * Set by the info, pause, left and right buttons and by onPause; timers check it on each tick
     * and cancel themselves, so the countdown stops within about 100 ms rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continue restarts from this value, and it
     * stays 0 until the first tick stores one.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio07;
        ejercicioName = Dia24.ejercicio08;
        ejercicioDesc = Dia24.desc08;
        ejercicioGif = Dia24.gif08;
        ejercicioVideo = Dia24.video08;

        TextView text = rootView.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer8 icon dark red; SRC_IN keeps the icon's shape and replaces its colors.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params=imageView.getLayoutParams();
        // The value is in pixels, and it is changed in place on the existing params object before
        // the view is first laid out.
        params.height=100;

        // The anonymous info listener captures these final locals rather than reading the fields.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout InfoButton = (LinearLayout) rootView.findViewById(R.id.info);
        InfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused halts the countdown while the detail
                // screen is open; nothing resumes it on return except the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The values are passed under the extra keys titulo, desc, gif and video.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so the falling progress value empties it from the
        // opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; for example, a timePause of 30 gives 30000 ms.
        long pauseTime = duration * 1000;

        ImageView pausar = (ImageView) rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts stay on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView izquierda = (ImageView) rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so this screen's timer
                // cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                // Goes back to M7 after announcing ejercicio0Name.
                loadFragment(new M7());
            }
        });

        ImageView derecha = (ImageView) rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Skips the rest of the pause and goes straight to M8.
                loadFragment(new M8());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags so that the new timer's tick check passes, then counts down
                // what was left in timeRemaining.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the percentage of the pause that is left: for example, with
                        // duration 30 and 15000 ms left, 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before it moves on.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is created, with a tick every 100 ms.
        new CountDownTimer(pauseTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 2999 ms is shown as 2.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Plays the whistle unless the "pito" preference has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Clears the bar explicitly, because the last tick can leave a small value above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M8());

            }
        }.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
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

        // Stops any running timer on its next tick when the fragment leaves the foreground, and
        // keeps timeRemaining for continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is shown in content_main of the host activity; the fragment must be
     * attached, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
