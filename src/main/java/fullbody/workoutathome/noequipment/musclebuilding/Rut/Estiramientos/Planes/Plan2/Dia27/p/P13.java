/*
 * Rest countdown that previews the upcoming exercise before it starts. It reads the name,
 * description, gif and video of Dia27 entry 13 (and the name of entry 12) from static fields,
 * shows the title and gif, and counts down Dia27.timePause seconds before replacing itself with
 * M13 in content_main. The click handlers and the two kinds of countdown timer share isPaused,
 * isCanceled and timeRemaining. Handlers only set flags, and the running timer notices them on its
 * next tick and cancels itself. Continue resumes with a new timer from timeRemaining, and the
 * arrows leave early for M12 or M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name holds the exercise before this pause and is announced on the left arrow.
     * ejercicioName holds the exercise after it and is shown as the title and announced on the
     * right arrow or at the end.
     */
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Raised by pause, info, the arrows and onPause, and read on every tick by whichever timer is
     * running, which then cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick, and the starting point for continue. It
     * is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio12;

        ejercicioName = Dia27.ejercicio13;

        ejercicioDesc = Dia27.desc13;
        ejercicioGif = Dia27.gif13;
        ejercicioVideo = Dia27.video13;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints icon ejer13 dark red to highlight this step among the layout's exercise icons.
        ImageView image = root.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Mutates the params object the view already holds to 100 pixels before the view is
        // attached, with no separate setLayoutParams call.
        layoutParams.height = 100;

        // Effectively final locals that the info listener captures and sends as extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;

        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stays paused after returning from DetailActCls until continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                    Intent i = new Intent(getContext(), DetailActCls.class);
                    i.putExtra("titulo", titu);
                    i.putExtra("desc", des);

                    i.putExtra("gif", g);
                    i.putExtra("video", v);
                    startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Seconds of rest; a non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // A half turn makes the bar empty toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duration converted to milliseconds, for example 20 seconds becomes 20000.
        long millisInFuture = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean defaults to true, so speech is on unless voz was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the timer cancels itself rather than finishing and
                // replacing M12 with M13.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the pause early. Setting the flags keeps the timer from also loading M13
                // when it runs out.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                // Clears both flags and starts another timer from timeRemaining, because a
                // cancelled timer is not reused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0 to 100. With duration 20, 20000 / 200 =
                            // 100 at the start and 5000 / 200 = 25 with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                     @Override
                    public void onFinish() {
                        // After a resume, the end of the countdown only switches to M13, with no
                        // whistle or spoken name.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The initial countdown begins in onCreateView, before the fragment is started.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // When a flag is set, this timer stops itself, and timeRemaining is not updated
                // for that tick.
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
                // The whistle depends on the pito preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation when the fragment becomes visible again; the countdown needs
        // continue to resume.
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
        // Backgrounding the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Commits a replacement of content_main with the given fragment. It depends on getActivity(),
     * so the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
