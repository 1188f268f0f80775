/*
 * Runs the last timed exercise of the sequence. onCreateView fills the title, GIF and icon from
 * the exercise-15 fields of Dia05ActTime, hides the skip button, parses timeSerie and starts
 * counting down at once. Each tick reads the shared isPaused and isCanceled flags and cancels its
 * own timer when either is set; otherwise it stores the time left in timeRemaining, which is where
 * play restarts from. Back swaps in a new P15. When the count reaches zero, the screen shows and
 * speaks the end string, then swaps in a new MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    private int duration;
    /**
     * There is no next-exercise field here, because nothing after this exercise is announced.
     */
    String ejercicio, desc, video, gif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtén los datos del ejercicio
        ejercicio = Dia05ActTime.ejercicio15;
        desc = Dia05ActTime.desc15;
        gif = Dia05ActTime.gif15;
        video = Dia05ActTime.video15;

        // Actualiza las TextViews
        TextView titulo_ejercicio = view.findViewById(R.id.titulo);
        titulo_ejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by Dia05ActTime.gif15; lifecycle methods and the buttons then
        // start and stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //EQUIPO
        final String titu= ejercicio;
        final String des= desc;
        final String g= gif;
        final String v= video;
        ImageView epi15 = view.findViewById(R.id.ejer15);
        epi15.setImageResource(R.drawable.ic_tool_8);
        epi15.getLayoutParams().height = 100; // Aquí puedes especificar la altura deseada en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        // Tapping the info panel pauses the countdown through isPaused and opens DetailActCls with
        // the final copies of the exercise fields.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);

            }
        });

        //SHARED
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on a non-integer timeSerie, before any timer is
        // running.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        //BUTTON TIMER
        ImageView play = view.findViewById(R.id.continuar);
        // Clears both flags and counts down again from timeRemaining; for example, 5600 ms saved
        // resumes at 5600 and first shows 5.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Startet den Timer von dem Zeitpunkt, an dem er angehalten wurde
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps milliseconds left to 0–100 of the full set. With duration 20
                            // the divisor is 200, so 10000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Speichert die verbleibende Zeit
                        } else {
                            // A timer ends itself only here, at the first tick after a flag is
                            // set, without updating timeRemaining.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" counts as true when unset, so spoken prompts play by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        // Füge den OnClickListener zum ImageView hinzu
        ImageView pause = view.findViewById(R.id.pausa);
        // Sets only isPaused and stays on this screen, so play can pick up from timeRemaining.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        //LEFT
        ImageView fab_left = view.findViewById(R.id.left);
        // Back raises both flags so the live timer stops, speaks pausa plus this exercise's name,
        // and loads a new P15.
        fab_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttsManager.initQueue(pause+ name);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        // NEXT
        ImageView fab_right = view.findViewById(R.id.right);
        // GONE removes the skip button from the layout entirely, since no exercise follows this
        // one.
        fab_right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the bar shrink from the opposite side as the progress value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicialice TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Counts the whole set from the moment the view is built; timeSerie "20" gives 20000 ms,
        // computed in int and then widened to long.
        long millisInFuture = duration * 1000; // Convierte la duración a milisegundos
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Invierte la lógica del progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Speichert die verbleibende Zeit
                } else {
                    cancel();
                }
            }

            // Runs only for a timer that reached zero without cancelling itself.
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a paused countdown still needs play.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Also runs when this screen is replaced or hidden, so a running timer stops at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Stoppt den Timer, wenn das Fragment pausiert wird
    }

    /**
     * Closes the sequence: progress is cleared, the timer text is replaced by the end string and
     * the GIF stops before the optional whistle ("pito", default true) and spoken end message
     * ("voz", default true).
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Setzt den Fortschritt auf 0 zurück
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.end);
            ttsManager.initQueue(pause);
        }

        // MFinal lives in this same package, so it needs no import; it replaces this screen the
        // same way P15 does on back.
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    /**
     * Replaces the fragment in R.id.content_main without adding a back stack entry, so system back
     * does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
