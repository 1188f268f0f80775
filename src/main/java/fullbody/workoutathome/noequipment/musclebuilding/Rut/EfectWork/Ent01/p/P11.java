/*
 * Shows a rest screen before one exercise and counts it down, then replaces itself with the
 * exercise fragment M11 in the activity's content_main container. onCreateView reads the exercise
 * texts and the rest length from static fields of Ent01Act, loads the GIF with Glide, wires the
 * buttons and starts a countdown that updates a seconds label and a flipped progress bar. The
 * click handlers, onPause and every timer share the isPaused and isCanceled flags: a handler sets
 * them and the running timer cancels itself on its next tick. timeRemaining keeps the last ticked
 * value so the continue button can start a fresh timer from it. Spoken cues go through TTSManager
 * and the whistle through SoundPool, gated by the "voz" and "pito" preferences, which default to
 * on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M11;

public class P11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Ent01Act.timePause; it also scales the progress
     * value, so it must be above zero or each tick divides by zero.
     */
    private int duration;

    private GifImageView gifImageView;

    /**
     * Name of the preceding exercise, spoken when the user steps back to M10.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation handlers and by onPause; any live timer checks it on
     * each tick and cancels itself once it is true, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when the user leaves for another exercise fragment; the timers check it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; it stays 0 until the first tick, so a
     * continue before any tick builds a zero-length timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields must be filled before this fragment is created; the ones ending in
        // 11 describe the upcoming exercise and ejercicio10 the one before it.
        ejercicio0Name = Ent01Act.ejercicio10;
        ejercicioName = Ent01Act.ejercicio11;
        ejercicioDesc = Ent01Act.desc11;
        ejercicioGif = Ent01Act.gif11;
        ejercicioVideo = Ent01Act.video11;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        // Encontrar el GifImageView por su ID
        gifImageView = view.findViewById(R.id.gifImageView);

        // URL del GIF
        String gifUrl = ejercicioGif;
        // Glide fetches the GIF asynchronously and fills the GifImageView; the start and stop
        // calls elsewhere only control its playback.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorId = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this marker is 100 px tall whatever the screen density.
        imageView.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the texts it sends to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v= ejercicioVideo;
        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Lógica a ejecutar cuando se hace clic en el LinearLayout
                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown; after coming back the user
                // must press continue to resume it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }
        });

        TextView preparateTextView = view.findViewById(R.id.textPausa);
        preparateTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a plain integer: "30" works,
        // while "30s" or null fails.
        duration = Integer.parseInt(Ent01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Initialised once here; every spoken cue below is queued on this same instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives a first countdown of 30000 ms.
        int durationInMillis = duration * 1000;

        ImageView imageView1 = view.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica a ejecutar cuando se hace clic en la imagen
                gifImageView.stopAnimation();
                // Only the flag stops the timer: it cancels itself on its next tick, leaving
                // timeRemaining at the last value it stored.
                isPaused = true;
                // The cue is spoken when the voz preference is on or was never saved.
                boolean vozan = sharedPref.getBoolean("voz",true);
                if(vozan){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });
        ImageView imageView2 = view.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica a ejecutar cuando se hace clic en la imagen
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick rather
                // than reaching its own onFinish.
                isCanceled = true;

                boolean vozAn = sharedPref.getBoolean("voz",true);
                if(vozAn){
                    String pausa = ejercicio0Name;
                    ttsManager.initQueue(pausa);
                }

                // Goes back to the previous exercise fragment, whose name was just spoken.
                loadFragment(new M10());
            }
        });
        ImageView imageView3 = view.findViewById(R.id.right);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica a ejecutar cuando se hace clic en la imagen
                isPaused = true;
                isCanceled = true;

                boolean vozAn = sharedPref.getBoolean("voz",true);
                if(vozAn) {
                    String pausa = ejercicioName;
                    ttsManager.initQueue(pausa);
                }

                // Skips the rest of the pause and opens M11, the same fragment the countdown opens
                // when it ends.
                loadFragment(new M11());
            }
        });

        ImageView imageView4 = view.findViewById(R.id.continuar);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean vozPl = sharedPref.getBoolean("voz",true);
                if(vozPl) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
                // Lógica a ejecutar cuando se hace clic en la imagen
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer below tick; the stopped timer is not
                // restarted.
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining instead of the full duration, so a pause at 12400 ms
                // resumes with a 12400 ms countdown; progress is still scaled by duration, so the
                // bar carries on from where it stopped.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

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
                        // This finish only switches to M11; unlike the first countdown it plays no
                        // whistle, speaks no name and does not zero the bar.
                        loadFragment(new M11());
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts as soon as the view is built, using the full rest length and
        // a 100 ms interval.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are rounded down, so 2999 ms shows 2 and the last second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percentage of the rest still left: with duration 30, 15000
                    // ms / 300 gives 50 and 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored on every live tick so a later pause can resume from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                boolean pitoPlay = sharedPref.getBoolean("pito", true);
                if(pitoPlay) {
                    SoundPool.playWhistle(getContext());
                }

                boolean vozP2 = sharedPref.getBoolean("voz",true);
                if(vozP2) {
                    String pausa = ejercicioName;
                    ttsManager.initQueue(pausa);
                }

                // Zeroed here because the last tick can leave the bar slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Runs after onCreateView each time the fragment becomes visible, so gifImageView is
        // already set; only the animation resumes here, not the countdown.
        super.onStart();
        // Restaurar la animación del GIF cuando la aplicación regresa a primer plano
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando la aplicación va a segundo plano
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown too; onStart does not clear this flag, so the
        // user resumes with the continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run only while
        // attached; the new fragment replaces whatever is in content_main, and commit applies the
        // change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
