/*
 * Shows a rest screen before the exercise held in Ent06Act's ejercicio15 fields, with its title,
 * GIF and a countdown of Ent06Act.timePause seconds. onCreateView reads all text from Ent06Act's
 * static fields, wires the buttons, then starts a timer whose ticks update the seconds label and
 * progress bar and record timeRemaining. The pause, info, left and right buttons set isPaused or
 * isCanceled, which the running timer checks on its next tick to cancel itself. Continue clears
 * both flags and starts a fresh timer from timeRemaining. Each way out of the rest goes through
 * loadFragment: forward to M15, or back to M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M15;

public class P15 extends Fragment {

    String ejercicioDesc;
    String ejercicioName;
    /**
     * Name of the preceding exercise, spoken when the left button returns to M14.
     */
    String ejercicio0Name;
    String ejercicioVideo;
    String ejercicioGif;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Parsed from Ent06Act.timePause; it also scales the progress value on every tick.
     */
    private int duration; // in seconds
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause; a running timer reads it on each tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right; it stops a timer the same way isPaused does, and continue clears
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count a tick displayed; continue restarts counting from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ent06Act's static fields must already be filled when this view is built; index 14 is the
        // previous exercise and 15 the one this rest leads into.
        ejercicio0Name = Ent06Act.ejercicio14;
        ejercicioName = Ent06Act.ejercicio15;
        ejercicioDesc = Ent06Act.desc15;
        ejercicioGif = Ent06Act.gif15;
        ejercicioVideo = Ent06Act.video15;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The existing LayoutParams object is changed in place, and its height is in pixels, not
        // dp.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Local copies that the info listener captures; they hold the values read above.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        final LinearLayout mLayout = view.findViewById(R.id.info);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused halts the countdown while DetailActCls is
                // open; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // Get the default SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string; "30" gives a
        // millisInFuture of 30000 below.
        duration = Integer.parseInt(Ent06Act.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value is drawn reversed.
        progressBar.setRotation(180);


        // Java Timer
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised before any timer or listener can call initQueue.
        ttsManager.init(getContext());
        final long millisInFuture = (duration * 1000);

        final ImageView volver = view.findViewById(R.id.pausa);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference counts as true when it has never been set.
                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well makes the still-running timer cancel on its next
                // tick, rather than reaching onFinish and loading M15 over the new screen.
                isCanceled = true;
                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        final ImageView volver2 = view.findViewById(R.id.continuar);
        volver2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer starts from timeRemaining because the old one cancelled itself. Its
                // finish skips the whistle and voice prompt of the first timer and goes straight
                // to M15.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // With a duration of 30 the divisor is 300, so 30000 ms left gives 100
                            // and 15000 ms gives 50, the percent of the rest still left.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };
                timer.start();
            }
        });

        // First timer, started as soon as the view is built; its tick interval of 100 is in the
        // same milliseconds as millisInFuture.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" defaults to true; the whistle and then the spoken name announce the
                // exercise before M15 replaces this screen.
                boolean enableSonido = sharedPref.getBoolean("pito", true);
                if (enableSonido) {
                    SoundPool.playWhistle(getContext());
                }

                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared explicitly because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continue is
        // tapped.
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
        // Stops the countdown when the fragment leaves the foreground, so no timer finishes and
        // swaps fragments in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this rest screen. getActivity() must be non-null, so this only works while the
     * fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
