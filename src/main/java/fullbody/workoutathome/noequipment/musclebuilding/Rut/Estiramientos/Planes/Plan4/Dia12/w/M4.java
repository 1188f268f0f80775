/*
 * Runs the timed screen for the fourth exercise of the Dia12 stretching day. It reads that
 * exercise's name, description, GIF and video from static fields on Dia12, shows them, and counts
 * down Dia12.timeSerie seconds. A countdown starts once the view is built. Pausing only sets
 * isPaused: the running timer cancels itself on its next tick and keeps the last count in
 * timeRemaining, and the continue button starts a new timer from that count. When a count ends,
 * the screen whistles and speaks as the preferences allow, then replaces itself with P5, while the
 * left and right arrows switch to P4 or P5 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P5;

public class M4 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the exercise in whole seconds, parsed from Dia12.timeSerie. It is also the base of
     * the divisor that turns remaining milliseconds into the progress value.
     */
    private int duration;
    /**
     * Checked on each tick; a timer that finds it set cancels itself instead of updating the
     * views.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when an arrow leaves the screen, so any later tick also takes the
     * cancel branch.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts counting from
     * this value.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The current exercise comes from index 04 on Dia12 and the next name from index 05. These
        // indices must agree with the P4 and P5 fragments this screen moves to.
        ejercicio = Dia12.ejercicio04;
        desc = Dia12.desc04;
        gif = Dia12.gif04;
        video = Dia12.video04;

        ejercicioNext=Dia12.ejercicio05;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous click listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView elemento4 = v.findViewById(R.id.ejer4);
        elemento4.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = elemento4.getLayoutParams();
        // The existing LayoutParams object is changed in place; because the view is not laid out
        // yet, the height of 100 pixels applies at first layout.
        params.height = 100; // Establecer la altura deseada

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the count, and only the continue button resumes
                // it.
                isPaused = true;
                Intent titulo = new Intent(getContext(), DetailActCls.class);
                titulo.putExtra("titulo", title);
                titulo.putExtra("desc", description);
                titulo.putExtra("gif", gifUrl);
                titulo.putExtra("video", videoUrl);
                startActivity(titulo);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        String esCadena = Dia12.timeSerie;
        // Throws NumberFormatException if timeSerie is not an integer. It must be a positive
        // number of seconds because every tick divides by duration * 10.
        duration = Integer.parseInt(esCadena);



        ImageView iconcontinue = v.findViewById(R.id.continuar);
        iconcontinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local copy shadows the field, so the tick below writes back through M4.this
                // to keep the newest value for a later pause.
                long timeRemaining = M4.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates to whole seconds, so 12900 ms left is
                            // shown as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 0–100: with duration 40, 10000 ms left gives
                            // 10000 / 400 = 25, and the full 40000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M4.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts ("voz") and the whistle ("pito") both count as on when the
                // preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }


            }
        });


        ImageView icon = v.findViewById(R.id.pausa);
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }

                // The running timer is not stopped here; its next tick reads this flag and
                // cancels, and timeRemaining keeps the last value it stored.
                isPaused = true;
            }
        });

        // Establecer el evento onClick para el ImageView izquierdo
        ImageView imageViewLeft = v.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the old timer stops
                // rather than updating views of a screen that is gone.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    String ejer10 = ejercicio;
                    // The spoken text is the pausa string followed directly by the exercise name,
                    // with nothing added between them.
                    String cenState= sonido + ejer10;
                    ttsManager.initQueue(cenState);
                }

                // Going back loads P4; going forward or finishing the count loads P5.
                P4 fragmentVuelta = new P4();
                loadFragment(fragmentVuelta);
            }
        });

        // Establecer el evento onClick para el ImageView derecho
        ImageView imageViewRight = v.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    String ejer11 = ejercicioNext;
                    String cenState= sonido + ejer11;
                    ttsManager.initQueue(cenState);
                }

                P5 fragmentNext = new P5();
                loadFragment(fragmentNext);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // A half turn flips the bar, so its fill is drawn from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // The listeners read ttsManager only when clicked, so creating it here, after they are
        // registered, still comes before any click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // duration is an int, so duration * 1000 is computed as an int and then widened to long.
        long millisInFuture = duration * 1000;


        // The first countdown starts while the view is being built, before onStart, and ticks
        // every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Same pause check as the resumed timer; whichever timer is running stores its
                // time left in the shared field.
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


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows the fragment's visible lifetime: it starts here and stops in
        // onStop.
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
        // Leaving the screen pauses the count; onStart only restarts the GIF, so counting resumes
        // only through the continue button.
        isPaused = true;
    }

    /**
     * Common end of both countdowns: it clears the bar, whistles and announces the next exercise
     * as the preferences allow, then moves to P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String sonido = getResources().getString(R.string.pausa);
            String ejer11 = ejercicioNext;
            String cenState= sonido + ejer11;
            ttsManager.initQueue(cenState);
        }
        Fragment fragment = new P5();
        loadFragment(fragment);

    }
    /**
     * Replaces whatever is in the activity's content_main container. The fragment must be
     * attached, since getActivity() supplies the manager, and commit() schedules the swap rather
     * than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
